/*
 * Holds one user's profile values, per-category site counts and two action states, and turns them
 * into a TrainingElem for a classificator. getAsTrainingElem builds a vector of age, gender and
 * region followed by one slot per category up to MaxCatNum, so setMaxCatNum must be called first
 * or it throws. The element's tag is the click or action state chosen by classTagType.
 * VectorValuesMask is either set by the caller or defaulted to all true on the first build, and is
 * then applied through removeElementsByMask; getMask and maskCheck relate masks to the slots that
 * hold values.
 */
package ru.galrenex.galtel.recognition.banners;

import java.util.ArrayList;
import java.util.HashMap;

import ru.galrenex.galtel.recognition.classificators.TrainingElem;

public class User
{
    enum ActionState {
        YES, NO, UNKNOWN
    }
    
    enum ClassTagType {
        CLICK, ACTION
    }

    private int Gender;
    private int Age;
    private int Region;
    private HashMap <Integer, Integer> CategoriesInfo
            = new HashMap <Integer, Integer>();
    private int Time;
    private ActionState clickState = ActionState.UNKNOWN;
    private ActionState makeAction = ActionState.UNKNOWN;
    /**
     * -1 means not set; getAsTrainingElem refuses to build while this is negative.
     */
    private int MaxCatNum = -1;
    
    /**
     * Decides which of the two states getClassTag returns; the default is the click state.
     */
    private ClassTagType classTagType = ClassTagType.CLICK;
    
    public User(int Gender, int Age, int Region, int Time)
    {
        this.Gender = Gender;
        this.Age = Age;
        this.Region = Region;
        this.Time = Time;
        assert this.Time >= 0;
    }
    
    /**
     * Each category number may be set only once; a second call with the same number throws even
     * when the count is the same. getAsTrainingElem treats the numbers as 1-based slot offsets
     * after the profile values.
     */
    public void setCategories(Integer CategoryNum, Integer NumberOfSites)
    {
        if (CategoriesInfo.containsKey(CategoryNum))
            throw new IllegalArgumentException("Property already set!");
        
        CategoriesInfo.put(CategoryNum, NumberOfSites);
    }

    public int getGender() {
        return Gender;
    }

    public int getAge() {
        return Age;
    }

    public int getRegion() {
        return Region;
    }

    public int getTime() {
        return Time;
    }

    public ActionState getClickState() {
        return clickState;
    }

    public void setClickState(ActionState clickState) {
        this.clickState = clickState;
    }

    public void setMakeAction(ActionState makeAction) {
        this.makeAction = makeAction;
    }

    public ActionState getMakeAction() {
        return makeAction;
    }
    
    public HashMap<Integer, Integer> getCategoriesInfo() {
        return CategoriesInfo;
    }
    
    public ArrayList<Integer> getNumbersOfNonMetricProps()
    {
        ArrayList<Integer> Answer = new ArrayList<Integer>();
        return Answer;
    }
    
    /**
     * Null until set or until the first getAsTrainingElem call, which fills it with an all-true
     * mask sized to the full vector; that same mask is then used on every later call.
     */
    private PropsMask VectorValuesMask = null;
    
    /**
     * The length check calls getAsTrainingElem, so MaxCatNum must already be set, and the mask is
     * compared with the vector that call returns at that moment.
     */
    public void setVectorValuesMask(PropsMask PM)
    {
        if (PM.getLength() != getAsTrainingElem().getAsVector().size()) {
            throw new IllegalArgumentException(VectorValuesMask.getLength()+" "+
                    getAsTrainingElem().getAsVector().size());
        }
        VectorValuesMask = PM;
    }
    
    public TrainingElem getAsTrainingElem()
    {
        if (MaxCatNum < 0) {
            throw new IllegalArgumentException("Max category umber not set");
        }
        
        ArrayList<Double> Vect = new ArrayList<Double>();
        
        Vect.add((double)getAge());
        Vect.add((double)getGender());
        Vect.add((double)getRegion());
        
        int numberOfProfileProps = Vect.size();
        
        // Pads with nulls so Vect.set below can reach any slot, because set past the current size
        // throws. With 3 profile values and MaxCatNum 5, this adds 5 nulls for 8 entries.
        for (int i = 0; i < MaxCatNum; i++) {
             Vect.add(null);
        }
        
        // Номера категорий начинаются с 1
        for (Integer CatNum:CategoriesInfo.keySet())
        {
            // With 3 profile values, category 2 goes to index 3 + 2 - 1 = 4; categories with no
            // entry keep their null slot.
            Vect.set(numberOfProfileProps + CatNum-1,
                     (double)CategoriesInfo.get(CatNum));
        }
     
        // The tag string is the enum name of the chosen state, such as YES or UNKNOWN.
        TrainingElem Te = new TrainingElem(Vect, getClassTag().toString());
        
        if (VectorValuesMask == null) {
            VectorValuesMask = new PropsMask(Te.getAsVector().size());
            VectorValuesMask.setAllToTrue();
        }
        
        //Убираем лишнее
        Te.removeElementsByMask(VectorValuesMask);
        
        return Te;
    }
    
    /**
     * Returns false when any slot the mask marks true holds null in the current vector; a mask
     * whose length differs from that vector throws.
     */
    public boolean maskCheck(PropsMask Mask)
    {
        TrainingElem Te = getAsTrainingElem();
        
        if (Te.getAsVector().size() != Mask.getLength()) {
            throw new IllegalArgumentException();
        }
        
        boolean Answer = true;
        
        for (int i = 0; i < Mask.getLength(); i++) {
            Double VectVal = Te.getAsVector().get(i);
            boolean MaskVal = Mask.getValueState(i);
            
            if ((MaskVal == true)&&(VectVal == null)) {
                Answer = false;
            }
        }
        
        return Answer;
    }

    public int getMaxCatNum() {
        return MaxCatNum;
    }

    public void setMaxCatNum(int maxCatNum) {
        MaxCatNum = maxCatNum;
    }
    
    /**
     * Marks true each slot of the current vector that holds a value; null slots keep the default
     * false, so the result passes maskCheck by construction.
     */
    public PropsMask getMask()
    {
        TrainingElem Te = getAsTrainingElem();
        PropsMask Mask = new PropsMask(Te.getAsVector().size());
        
        for (int i = 0; i < Mask.getLength(); i++) {
            Double VectVal = Te.getAsVector().get(i);
            
            if (VectVal != null) {
                Mask.setValueState(i, true);
            }
        }
     
        //Проверка
        assert maskCheck(Mask);

        return Mask;
    }

    public ClassTagType getClassTagType() {
        return classTagType;
    }
    
    public void setClassTagType(ClassTagType classTag) {
        this.classTagType = classTag;
    }
    
    /**
     * CLICK gives clickState and ACTION gives makeAction; both start as UNKNOWN, so the tag stays
     * UNKNOWN until the chosen state is set.
     */
    public ActionState getClassTag() {
        switch (classTagType) {
            case CLICK:
                return clickState;
            case ACTION:
                return makeAction;
            default:
                throw new IllegalArgumentException();
        }
    }
}
