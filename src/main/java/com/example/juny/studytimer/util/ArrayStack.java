package com.example.juny.studytimer.util;

/**
 * A fixed-size stack of ints; MainActivity pushes the chart's 12 values and pops them in reverse.
 */
public class ArrayStack {
    private final int[] items;
    private int top;

    public ArrayStack(int size) {
        items = new int[size];
    }

    public void push(int item) {
        items[top++] = item;
    }

    public int peek() {
        return items[top - 1];
    }

    public int pop() {
        return items[--top];
    }
}
