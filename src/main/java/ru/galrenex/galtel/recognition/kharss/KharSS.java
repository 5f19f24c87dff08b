package ru.galrenex.galtel.recognition.kharss;

import java.awt.Point;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import ru.galrenex.galtel.recognition.core.GroupOfPixels;
import ru.galrenex.galtel.recognition.core.GroupOfSegments;
import ru.galrenex.galtel.recognition.core.IR;
import ru.galrenex.galtel.recognition.mathsupply.MathRoutines;
import ru.galrenex.galtel.recognition.properties.SegmentProperty;
import ru.galrenex.galtel.recognition.supply.IORoutines;

/**
 * Holds one Teacher per training image and, once trained, a matching Recognizer at the same index.
 * The whole system is serializable for saveToFile.
 */
public class KharSS implements Serializable
{

  private static final long serialVersionUID = 8829247481976153094L;

  private Teacher[] Tch;

  private Vector<Recognizer> Rch;

  private long[] ObrCentres;

  private int ScaleSize;

  private List<GroupOfPixels> TrainingImage;

  private List<SegmentProperty> props;

  public KharSS(List<GroupOfPixels> InpImage, int ScaleSize)
  {

    if (!MathRoutines.isMersenn(ScaleSize))
    {
      throw new IllegalArgumentException();
    }

    TrainingImage = InpImage;
    this.ScaleSize = ScaleSize;

    Tch = new Teacher[InpImage.size()];
    Rch = new Vector<>();

    // Recognizer slots stay null until addTrainingPoints fills them. Computing a ternary matrix
    // requires at least one training call first.
    Rch.setSize(TrainingImage.size());

    for (int i = 0; i < Tch.length; i++)
    {

      Tch[i] = new Teacher(ScaleSize);

    }

    System.out.println("Khar Segmentation System created.");

  }

  /**
   * 
   * @param inpImages
   *          множество сегментированных изображений
   * @param props
   *          множество свойств, которые можно вычислить в сегментах
   * @param ScaleSize
   *          размер обрабатываемой шкалы
   */
  public KharSS(List<GroupOfSegments> inpImages,
      List<SegmentProperty> props, int ScaleSize)
  {
    if (!MathRoutines.isMersenn(ScaleSize))
    {
      throw new IllegalArgumentException();
    }
    this.props = props;
    this.ScaleSize = ScaleSize;
    // Создаём массив учителей для просматривания изображений
    // с точки зрения каждого свойства
    Tch = new Teacher[inpImages.size() * props.size()];
    for (int i = 0; i < Tch.length; i++)
    {
      Tch[i] = new Teacher(ScaleSize);
    }

    // По сегментированным изображениям получаем обучающее множество
    TrainingImage = getAllPropRepresentation(inpImages, props);
    Rch = new Vector<>();

    Rch.setSize(TrainingImage.size());

    System.out.println("Khar Segmentation System created.");
  }

  /**
   * По множеству выделенных множеств сегментов получаем множество множеств
   * пикселей с информацией о значении того или иного свойства в конкретном
   * сегменте
   * 
   * @param inpImages
   *          где каждое изображение - набор выделенных сегментов
   * @param props
   *          множество свойств, которые будут вычисляться в сегментах
   * @return множество множеств пикселей, для каждого элемента которых на
   *         соответствующей координате указана ось Ч информация о значении
   *         свойства
   */
  public static List<GroupOfPixels> getAllPropRepresentation(
      List<GroupOfSegments> inpImages, List<SegmentProperty> props)
  {
    List<GroupOfPixels> answer = new ArrayList<>();
    // Image-major, property-minor order. Teacher and recognizer indices depend on it.
    for (GroupOfSegments currentIm : inpImages)
      for (SegmentProperty sp : props)
      {
        answer.add(currentIm.getFilledByProperty(sp));
        
      }
    assert answer.size() ==  inpImages.size()*props.size();
    return answer;
  }

  /**
   * Добавляет точку выборки в обучающую подсистему
   */
  public boolean addTrainingPoint(Point TrainingPoint)
  {

    Vector<Point> V = new Vector<>();

    V.add(TrainingPoint);

    return addTrainingPoints(V)[0];

  }

  /**
   * Добавляет массив точек выборки в обучающую подсистему
   * с возвратом массива булевых значений о полезности каждой точки
   */
  public boolean[] addTrainingPoints(List<Point> TrainingPoints)
  {
    return addTrainingPoints(new Vector<Point>(TrainingPoints));
  }

  public boolean[] addTrainingPoints(Vector<Point> TrainingPoints)
  {
    
    // An empty point list throws.
    if (TrainingPoints.isEmpty())
      throw new IllegalArgumentException();
    boolean[] Useful = new boolean[TrainingPoints.size()];

    for (int PointIndex = 0; PointIndex < TrainingPoints.size(); PointIndex++)
    {
      System.out.println(
          "Teaching for input point: " + TrainingPoints.get(PointIndex) + ".");
      Useful[PointIndex] = false;

      // Перебираем все элементы обучающей выборки и обучаем на них Учитель

      for (int i = 0; i < Tch.length; i++)
      {

        // Every teacher sees the same point in its own image, so each training image must contain
        // the point or teach throws. A point counts as useful if any teacher gained a new value.
        if (Tch[i].teach(TrainingImage.get(i),
            TrainingPoints.get(PointIndex)))
          Useful[PointIndex] = true;
        // The recognizer is rebuilt after each teach and shares the teacher's scale stack.
        Rch.set(i, new Recognizer(Tch[i]));

      }
      if (Useful[PointIndex] == false)
        System.out.println(
            "Training point " + TrainingPoints.get(PointIndex)
            + " is not useful for teaching.");
      else
        System.out.println(
            "Training point " + TrainingPoints.get(PointIndex)
            + " is useful for teaching.");

    }
    return Useful;

  }

  /**
   * Удаляет последнюю добавленную точку АЖВО из подсистемы
   * 
   */
  public void forgetLastPoint()
  {
    System.out.println("Erasing training point:");
    // Only teachers whose scales are longest are popped, since the last point added a value only
    // where it was new. E.g. sizes 3, 2, 3 pop teachers 0 and 2. A scale popped to empty makes the
    // new Recognizer throw, and all-empty scales make pop throw.
    int MaxScaleLength = 0;

    for (int i = 0; i < Tch.length; i++)
    {
      MaxScaleLength = Math.max(MaxScaleLength, Tch[i].getScaleSize());
    }

    for (int i = 0; i < Tch.length; i++)
    {
      if (Tch[i].getScaleSize() == MaxScaleLength)
      {
        Tch[i].forgetLastPoint();
        Rch.setElementAt(new Recognizer(Tch[i]), i);
      }
    }

  }

  /**
   * Очистка массива обучающей выборки
   * 
   */
  public void flushTrainingImage()
  {
    // After this, the no-argument getGlobalTrnMatrix and getClasterRes receive null.
    TrainingImage = null;
  }

  /**
   * Устанавливает набор обучающих изображений
   */
  public void setTrainingImage(List<GroupOfPixels> Ft)
  {
    TrainingImage = Ft;
  }

  /**
   * Устанавливает набор обучающих изображений из наборов сегментов на основе
   * множества свойств
   */
  public void setTrainingImage (List<GroupOfSegments> inpImages,
      List<SegmentProperty> props)
  {
    setTrainingImage (getAllPropRepresentation (inpImages, props));
  }

  /**
   * Функция генерации глобальной тернарной матрицы
   */
  public GroupOfPixels getGlobalTrnMatrix (List<GroupOfPixels> IPC)
  {
    System.out.println("KSS is computing global ternary matrix.");
    long Begin = System.currentTimeMillis();
    GroupOfPixels Summ = new GroupOfPixels();

    // Scale centres are replaced on every call. getScaleCenters returns null before the first
    // call.
    ObrCentres = new long[Rch.size()];

    assert Rch.size() >0;
    
    for (int i = 0; i < Rch.size(); i++)
    {
      // Image i is paired with recognizer i, so IPC needs at least Rch.size() images in the
      // training order.
      TernaryMatrix TM = Rch.get(i).getTrnMatrix(IPC.get(i));
      GroupOfPixels Res = TM.getAbs();

      // getAbs gives 0 where a pixel sits at the recognised level and 1 elsewhere. The sum counts,
      // per pixel, how many recognizers put it off that level.
      Summ = Summ.getSummed(Res);

      ObrCentres[i] = TM.getScaleCenter();
    }
    IORoutines.printTime("Ternary matrix computation time is", Begin);
    return Summ;
  }

  /**
   * Вычисляет глобальную тернарную матрицу по наборам сегментов, что на входе,
   * и по соответствующим свойствам
   * @param gos
   *            массив наборов сегментов
   * @param props
   *            множество свойств, которые нужно вычислить в каждом сегменте
   * @return тернарную матрицу
   */
  public GroupOfPixels getGlobalTrnMatrix(List<GroupOfSegments> gos,
      List<SegmentProperty> props)
  {
    return getGlobalTrnMatrix(getAllPropRepresentation(gos,props));
  }

  /**
   * Вычисляет глобальную тернарную матрицу по наборам сегментов, что на входе,
   * и по свойствам, переданным в объекте
   * @param gos
   *            массив наборов сегментов
   * @return тернарную матрицу
   */
  public GroupOfPixels getGlobalTrnMatrixFromProps(List<GroupOfSegments> gos)
  {
    // Uses the properties from the segment constructor. With the pixel constructor they are null.
    return getGlobalTrnMatrix(getAllPropRepresentation(gos,props)); 
  }
  
  public GroupOfPixels getGlobalTrnMatrix()
  {
    
    return getGlobalTrnMatrix(getTrainingImage());
  }

  /**
   * Функция получения поля распознавания
   */
  public GroupOfPixels getRecognitionField (ArrayList<GroupOfPixels> IPC)
  {
    GroupOfPixels SW = getSystemView(IPC);
    GroupOfPixels answer = new GroupOfPixels();
    // Only pixels of the first image are covered. Each gets the number of system-view pixels
    // sharing its brightness.
    for (Point P : IPC.get(0))
    {
      answer.setBright(P, SW.getNumberOfPixelsByBright(SW.getBright(P)));
    }
    return answer;
  }

  public long[] getScaleCenters()
  {
    return ObrCentres;
  }

  /**
   * Функция получения системного вида по набору изображений
   */
  public GroupOfPixels getSystemView (List<GroupOfPixels> Img)
  {
    IORoutines.printToConsole ("Start calculation of system view");
    GroupOfPixels answer = new GroupOfPixels();
    for (GroupOfPixels S : Img)
    {
      // Each image is brought to ScaleSize and packed before it is combined.
      GroupOfPixels Current = S.getIRInMaxScale()
                          .getConvertedToScale(ScaleSize)
                          .getImg();
      
      Current = Current.getPacked().getAsRectangle();
      
      // The first image has nothing to compare with; later ones step past every label in answer
      long Max = answer.isEmpty() ? Current.getMaxBright() : answer.getMaxBright() + 1;
      answer = answer.getSummed(Current.getMultiply(Max)).getPacked();
    }
    
    IORoutines.printToConsole ("System view calculation");
    return answer;
  }

  /**
   * Кластеризационный результат
   * 
   */
  public GroupOfPixels getClasterRes (List<GroupOfPixels> Img)
  {

    GroupOfPixels answer = new GroupOfPixels();

    for (GroupOfPixels Prop : Img)
    {
      assert Prop != null;
      IR Current = Prop.getIRInMaxScale().getConvertedToScale(ScaleSize);
      answer = answer.getSummed(Current.getBrightsDistanced());
    }

    return answer;
  }
  public GroupOfPixels getClasterRes()
  {
    
    return getClasterRes(getTrainingImage());
  }
  public List<GroupOfPixels> getTrainingImage()
  {
    return TrainingImage;
  }

  public double calculateFullness(List<GroupOfPixels> Ft)
  {
    // Fullness is distinct system-view brightnesses over the first image's pixel count, e.g. 50
    // over 200 gives 0.25.
    long Db = getSystemView(Ft).getDifferentBrights();
    long NumberOfPixels = Ft.get(0).getNumberOfPixels();
    double Answer = Db / ((double) NumberOfPixels);
    assert Answer > 0;
    return Answer;
  }


  /**
   * Failures are printed and not thrown. loadFromFile returns null when reading fails.
   */
  public void saveToFile(String Path)
  {
    try (FileOutputStream fos = new FileOutputStream(Path);
           ObjectOutputStream oos = new ObjectOutputStream(fos))
    {
           oos.writeObject(this );
           //Записываем в файл
           oos.flush();
           oos.close();
           IORoutines.printToConsole("Saving");
        } catch (Exception e)
     {
        e.printStackTrace();
     }
  }
  public static KharSS loadFromFile(String Path)
  {
   KharSS cl = null;
   try(FileInputStream fis = new FileInputStream(Path);
      ObjectInputStream oin =
                        new ObjectInputStream(fis)){
      //Считываем со входного потока данные
      cl = (KharSS ) oin.readObject();
      IORoutines.printToConsole("Loading");
   } catch(Exception e){e.printStackTrace();}
   return cl;
  }
  
}
