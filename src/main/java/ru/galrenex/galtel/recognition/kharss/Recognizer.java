/*
 * Turns a learned set of brightness values into a three-level image. The scale stack comes from a
 * Teacher, and the Teacher's constructor keeps it as the same object. getTrnMatrix coarsens the
 * scale until the smallest and largest learned values coincide. It then reclassifies every pixel
 * against that single value and wraps the result with the reduced scale centre.
 */
package ru.galrenex.galtel.recognition.kharss;

import java.awt.Point;
import java.util.Stack;

import ru.galrenex.galtel.recognition.core.GroupOfPixels;
import ru.galrenex.galtel.recognition.core.IR;
import ru.galrenex.galtel.recognition.mathsupply.MathRoutines;

public class Recognizer extends KharSSElement
{

  private static final long serialVersionUID = 2730977028284664840L;

  // Конструктор по параметрам
  public Recognizer(Stack<Long> S, int SSCenter)
  {

    if (S.isEmpty())
    {
      throw new IllegalArgumentException("Scale is empty!");
    }

    // The scale centre must be a positive Mersenne number, so that repeated halving stays Mersenne
    // down to zero.
    if (SSCenter <= 0 || !MathRoutines.isMersenn(SSCenter))
    {
      throw new IllegalArgumentException();
    }

    Scale = S;
    StandartScaleCenter = SSCenter;

  }

  // Конструктор по Учителю
  public Recognizer(Teacher T)
  {
    this(T.getScaleAsStack(), T.StandartScaleCenter);
  }

  // Возвращает максимум выборки
  // -1 если выборка пуста
  private long getCoordOfMax()
  {
    // -1 marks an empty scale; the constructor rejects empty stacks, so this happens only if the
    // shared stack is emptied later.
    if (Scale.isEmpty())
      return -1L;

    return MathRoutines.getMaxInCollection(Scale);

  }

  // Возвращает минимум выборки
  // -1 если выборка пуста
  private long getCoordOfMin()
  {
    if (Scale.isEmpty())
      return -1;

    return MathRoutines.getMinLong(Scale);

  }

  public TernaryMatrix getTrnMatrix(GroupOfPixels S)
  {
    long MinBr = getCoordOfMin();
    long MaxBr = getCoordOfMax();

    assert MinBr >= 0: MinBr;
    assert MaxBr >= 0 : MaxBr;

    assert (  MinBr == MaxBr || Scale.size () > 1);
    assert (MinBr != MaxBr || Scale.size () <= 1);
    assert (MinBr <= MaxBr);
    
    long ScaleCenter = StandartScaleCenter;

    // Each pass halves the centre and maps both bounds onto the coarser scale. For example, with
    // min 5, max 6 and centre 7, one pass gives 2, 2 and 3.
    while (MinBr < MaxBr)
    {
      if (MinBr%2 == 0)
        MinBr = (MinBr / 4) * 2;
      else
        MinBr /= 2;
      
      if (MaxBr%2 == 0)
        MaxBr = (MaxBr / 4) * 2;
      else
        MaxBr /= 2;
      
      ScaleCenter /= 2;
    }
    
    assert MathRoutines.isMersenn(ScaleCenter);
    assert MinBr == MaxBr;
    assert ScaleCenter != 0 || MinBr == 0;

    IR Beg = S.getIRInMaxScale();
    GroupOfPixels answer 
      = Beg.getConvertedToScale(ScaleCenter).getImg();

    // Pixels become 0 below the learned value, 1 equal to it and 2 above it.
    for (Point p : answer)
    {

      long Br = answer.getBright(p);
      if (Br < MinBr)
        answer.setBright(p, 0L);
      if (Br == MinBr)
        answer.setBright(p, 1L);
      if (Br > MinBr)
        answer.setBright(p, 2L);

    }

    // With a centre of zero, the image collapses to one level, so every pixel must be 1.
    assert ScaleCenter != 0 || answer.getDifferentBrights () == 1 && answer.getBright(0,0) == 1;
    
    return new TernaryMatrix(answer, ScaleCenter);

  }
  
}
