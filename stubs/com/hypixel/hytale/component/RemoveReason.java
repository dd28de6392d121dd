// Stand-in for the Hytale server.
package com.hypixel.hytale.component;

public enum RemoveReason { REMOVE }
