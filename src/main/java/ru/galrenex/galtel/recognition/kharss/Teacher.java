package ru.galrenex.galtel.recognition.kharss;

import java.awt.Point;
import java.util.Stack;

import ru.galrenex.galtel.recognition.core.GroupOfPixels;
import ru.galrenex.galtel.recognition.core.IR;
import ru.galrenex.galtel.recognition.mathsupply.MathRoutines;

public class Teacher extends KharSSElement
{

  private static final long serialVersionUID = 7638361276241431135L;

  public Teacher(int SSCenter)
  {
    // Если неправильно указан размер шкалы
    if (SSCenter <= 0 || !MathRoutines.isMersenn(SSCenter))
    {
      throw new IllegalArgumentException();
    }

    StandartScaleCenter = SSCenter;

  }

  public void forgetLastPoint()
  {

    // Removes the most recent value. An empty scale makes pop throw EmptyStackException.
    Scale.pop();

  }

  public long[] getScaleAsArray()
  {

    // Slots cover values 0..2*centre. Each learned value maps to its 1-based insertion order, and
    // unused slots stay 0. E.g. centre 3 gives 7 slots, and scale [4, 1] sets slot 4 to 1 and slot
    // 1 to 2.
    long[] Answer = new long[StandartScaleCenter * 2 + 1];

    for (int i = 0; i < Answer.length; i++)
    {
      Answer[i] = 0;
    }
    for (int i = 0; i < Scale.size(); i++)
    {
      int AnswerCoord = Scale.get(i).intValue();//Эта ф-ция формирует нижнюю границу распознавающей
      // Матрицы
      Answer[AnswerCoord] = i + 1;
    }

    return Answer;

  }

  public Stack<Long> getScaleAsStack()
  {
    return Scale;
  }

  public int getScaleSize()
  {
    return Scale.size();
  }

  public boolean isEmpty()
  {
    return Scale.isEmpty();
  }

  /**
   * 
   * @param gp
   *            мн-во пикс., для кот. выч. знач. свойства
   * @param inpPoint
   *            выборка (точка), цв. к-рой мы хотим запомнить
   * @return true если точка добавлена
   */
  public boolean teach(GroupOfPixels gp, Point inpPoint)
  {
    // The point must exist in the image.
    if (gp.getBright(inpPoint) == null)
      throw new IllegalArgumentException (
          "Training point is not present in image");

    boolean Answer = false;
    IR Ir = gp.getIRInMaxScale().getConvertedToScale(StandartScaleCenter);
    long InpBright = Ir.getImg().getBright (inpPoint);
    
    // Если такое значение ещё не использовалось
    if (!Scale.contains(InpBright))
    {
      // Добавляем в шкалу
      Scale.push(InpBright);
      Answer = true;
    }

    assert Scale.size () <=  2*StandartScaleCenter + 1;
    
    return Answer;
  }

}
