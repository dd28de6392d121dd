// Stand-in for the Hytale server.
package com.hypixel.hytale.component.dependency;

public abstract class Dependency<E> {
}
