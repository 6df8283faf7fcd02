/*
 * Linear undo/redo history of strings: index marks the current entry and size marks the last entry
 * that redo may reach. Pushing after an undo inserts at the new index, and later entries stay in
 * the list but can no longer be reached by redo.
 */
package com.vellefen.lightroom.service.puzzle;

import java.util.LinkedList;
import java.util.List;

public class StepStack {

    private int index = -1;
    private int size = 0;
    private List<String> stack = new LinkedList<>();


    /**
     * The first entry is the oldest state, so at index 0 there is nothing earlier to return.
     */
    public boolean undoAble() {
        return index > 0;
    }

    public boolean redoAble() {
        return index < size - 1;
    }

    public void push(String content) {
        // After pushing 1 to 4, undoing twice and redoing once, pushing 5 sets index 3 and size 4.
        // The list becomes [1,2,3,5,4] and redoAble is false.
        index++;
        size = index + 1;
        stack.add(index, content);
    }

    /**
     * On an empty history index is -1 and get throws.
     */
    public String peek() {
        return stack.get(index);
    }

    public String undo() {
        if (undoAble()) {
            index--;
            return stack.get(index);
        }
        return null;
    }

    public String redo() {
        if (redoAble()) {
            index++;
            return stack.get(index);
        }
        return null;
    }

    /**
     * Prints the undo/redo flags and returned values for a push, undo, redo and push sequence.
     */
    public static void main(String[] args) {
        StepStack stack = new StepStack();
        System.out.println(" " + stack.undoAble() + stack.redoAble());
        stack.push("1");
        System.out.println(" " + stack.undoAble() + stack.redoAble());
        stack.push("2");
        System.out.println(" " + stack.undoAble() + stack.redoAble());
        stack.push("3");
        stack.push("4");
        System.out.println(" undo " + stack.undo());
        System.out.println(" undo " + stack.undo());
        System.out.println(" " + stack.undoAble() + stack.redoAble());
        System.out.println(" redo " + stack.redo());
        System.out.println(" " + stack.undoAble() + stack.redoAble());
        stack.push("5");
        System.out.println(" " + stack.undoAble() + stack.redoAble());
        System.out.println(" undo " + stack.undo());
        System.out.println(" undo " + stack.undo());
    }

}
