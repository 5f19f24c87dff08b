/*
 * Wraps a fixed-length boolean array that marks which positions of a property vector are kept;
 * every entry starts false until set, and getIntersection combines two masks into a new one.
 */
package ru.galrenex.galtel.recognition.banners;

import java.util.Arrays;

public class PropsMask
{   
    private boolean[] Values;
    
    public PropsMask(int Size)
    {
        Values = new boolean[Size];
    }
    
    public void setAllToTrue()
    {
        for (int i = 0; i < Values.length; i++) {
            Values[i] = true;
        }
    }

    public boolean getValueState(int i) {
        return Values[i];
    }

    public void setValueState(int i, boolean State) {
        Values[i] = State;
    }
    
    public int getLength()
    {
        return Values.length;
    }
    
    @Override
    public String toString()
    {
        return Arrays.toString(Values);
    }
    
    /**
     * Builds a new mask that starts all true and clears each slot where either mask is false, so
     * [T,T,F] with [T,F,T] gives [T,F,F]; Second must be at least as long as this mask or
     * getValueState throws.
     */
    public PropsMask getIntersection(PropsMask Second)
    {
        PropsMask Answer = new PropsMask(getLength());
        Answer.setAllToTrue();
        for (int i = 0; i < Values.length; i++) {
            if (getValueState(i) && Second.getValueState(i)) {
                continue;
            }
            Answer.setValueState(i, false);
        }
        return Answer;
    }
}
