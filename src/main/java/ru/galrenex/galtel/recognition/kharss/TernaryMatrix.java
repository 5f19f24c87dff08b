/*
 * Holds a three-level image together with the scale centre it was built at. getAbs maps each level
 * b to |b − 1|, so 0 and 2 become 1 and 1 becomes 0.
 */
package ru.galrenex.galtel.recognition.kharss;

import java.awt.Point;

import ru.galrenex.galtel.recognition.core.GroupOfPixels;

public class TernaryMatrix
{
  GroupOfPixels TrnMatrix;

  // Координата 0 в оригинальной шкале
  // (центр шкалы, для которой составлена матрица)
  long ScaleCenter;

  public TernaryMatrix(GroupOfPixels Si, long SSCenter)
  {

    // Zero is allowed because Recognizer can halve the centre down to 0.
    if (SSCenter < 0)
    {
      throw new IllegalArgumentException();
    }
    ScaleCenter = SSCenter;
    TrnMatrix = Si;

  }

  public GroupOfPixels getAbs()
  {
    GroupOfPixels Answer = new GroupOfPixels(TrnMatrix);
    for (Point P : Answer)
    {
      Answer.setBright(P, Math.abs(TrnMatrix.getBright(P) - 1));
    }
    return Answer;
  }

  public GroupOfPixels getImage()
  {
    return TrnMatrix;
  }

  public long getScaleCenter()
  {

    return ScaleCenter;

  }
}
