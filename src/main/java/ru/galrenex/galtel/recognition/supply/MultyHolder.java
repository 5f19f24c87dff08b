/*
 * Holds two values of independent types, fixed at construction; toString prints them joined by one
 * space, so a null member prints as null.
 */
package ru.galrenex.galtel.recognition.supply;

/**
 * Pair of two objects of any types.
 */
public class MultyHolder<A, B> {
    private final A first;
    private final B second;

    public MultyHolder(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    @Override
    public String toString() {
        return first + " " + second;
    }
}
