/*
 * Base for network elements that give an output value and carry a number used for ordering and
 * dumps; compareTo orders elements by ElementNum.
 */
package ru.galrenex.galtel.recognition.classificators;

import java.io.Serializable;

public abstract class ANNElement implements Comparable<ANNElement>, Serializable
{
    protected static int ElementNumCounter = 0;
    
    /**
     * Порядковый номер элемента
     */
    protected int ElementNum;
    
    public abstract double getOut();
    
    public int getElementNum()
    {
        return ElementNum;
    }

    /**
     * Two distinct elements are expected never to share a number; with assertions on, comparing an
     * element with itself fails, while without them it returns 0.
     */
    @Override
    public int compareTo(ANNElement Second) {
        int Answer = 0;
        
        if (ElementNum < Second.getElementNum()) Answer = -1;
        if (ElementNum > Second.getElementNum()) Answer = 1;
        
        assert Answer != 0;
        return Answer;
    }
}
