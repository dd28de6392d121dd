// Stand-in for the Hytale server.
package com.hypixel.hytale.component.dependency;

public enum OrderPriority { CLOSEST }
