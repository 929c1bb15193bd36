package com.tencent.tmf.parser;

/**
 * An immutable pair of values: a request parameter or header name with its value.
 */
public class Pair<A, B> {

    /**
     * There is no equals or hashCode, so pairs compare by identity in sets and maps.
     */
    public final A first;
    public final B second;

    public Pair(A first, B second) {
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
        return "Pair{" + first + ", " + second + '}';
    }
}
