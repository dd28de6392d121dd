// Stand-in for the Hytale server.
package com.hypixel.hytale.protocol;

public enum InteractionType { Pickup }
