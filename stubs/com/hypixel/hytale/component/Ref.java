// Stand-in for the Hytale server.
package com.hypixel.hytale.component;

public class Ref<E> {
    final Holder<E> holder;
    boolean valid = true;

    Ref(Holder<E> holder) { this.holder = holder; }

    public boolean isValid() { return valid; }
}
