/*
 * Classifies photos by whether they hold a wanted object. Each image is median-smoothed,
 * brightened by 255, reduced by a light frame and segmented, and each segment's property values
 * are checked against fixed ranges. The constructor prepares the names of the files to recognize,
 * the light frame and one pair of value lists per property. calcPropValues fills those lists from
 * training points, and saveRawSegmentProperties, getHistogrammOfProp and calcPropertiesQuality
 * read them. recognize returns the files whose segments pass the ranges, and calcStat scores that
 * list against a file of per-image counts.
 */
package ru.galrenex.galtel.recognition.system;

import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.galrenex.galtel.recognition.core.GroupOfPixels;
import ru.galrenex.galtel.recognition.core.GroupOfSegments;
import ru.galrenex.galtel.recognition.core.SegmentationLibrary;
import ru.galrenex.galtel.recognition.mathsupply.MathRoutines;
import ru.galrenex.galtel.recognition.mosaicbuilders.RawPhotoWrapper;
import ru.galrenex.galtel.recognition.properties.Average;
import ru.galrenex.galtel.recognition.properties.AverageFiniteDifference;
import ru.galrenex.galtel.recognition.properties.Compactness;
import ru.galrenex.galtel.recognition.properties.DistanceFromCenter;
import ru.galrenex.galtel.recognition.properties.Max;
import ru.galrenex.galtel.recognition.properties.Min;
import ru.galrenex.galtel.recognition.properties.Perimeter;
import ru.galrenex.galtel.recognition.properties.SegmentProperty;
import ru.galrenex.galtel.recognition.properties.Square;
import ru.galrenex.galtel.recognition.properties.VarainceDistance;
import ru.galrenex.galtel.recognition.properties.Variance;
import ru.galrenex.galtel.recognition.properties.VarianceFiniteDistance;
import ru.galrenex.galtel.recognition.supply.IORoutines;
import ru.galrenex.galtel.recognition.supply.MultyHolder;

/**
 * Провожу классификацию объектов на изображении.
 * Алгоритм:
 * 1)Сглаживаю фотографии -> медиана.
 * 2)Делаю сегментизацию.
 * 3)Проверяю, попадают ли свойства каждого сегмента в заданные границы.
 */
public class GaltelClassifier{
	private File imagesFolder;
	private String pathToTrainingDataFile;
	
	/**
	 * Light frame subtracted from every prepared image, read once from the images folder path
	 * joined directly with RawPhotoWrapper.lightFileName.
	 */
	private GroupOfPixels average;
	/**
	 * For each property, the first list holds values of segments that contain training points and
	 * the second holds values of all other segments; calcPropValues fills both, and every
	 * reporting method reads them.
	 */
	private Map<SegmentProperty, MultyHolder<List<Double>, List<Double>>> props;
	
	/**
	 * Какие фотографии обрабатывать
	 */
	private int imagesDrop = 1;

	/**
	 * recognize processes only files with these names, so any other file in the folder is never
	 * reported as found, and calcStat counts it as not recognized.
	 */
	private List<String> analizeNames;
	
	/**
	 * Главный конструктор.
	 * @param pathToImagesFolder путь к папке с папками, далее имена файлов.
	 */
	public GaltelClassifier(String pathToImagesFolder, String pathToTrainingDataFile){
		analizeNames = new ArrayList<String>();
		analizeNames.add("18160431.jpg");
		
		analizeNames.add("18160519.jpg");
		analizeNames.add("18160859.jpg");
		analizeNames.add("18161429.jpg");
		analizeNames.add("18161453.jpg");
		analizeNames.add("18161642.jpg");
		analizeNames.add("18162215.jpg");
		analizeNames.add("18162352.jpg");
		analizeNames.add("18162657.jpg");
		analizeNames.add("18162837.jpg");
		analizeNames.add("18162926.jpg");
		analizeNames.add("18163147.jpg");
		analizeNames.add("18160108.jpg");
		
		
		this.imagesFolder = new File(pathToImagesFolder);
		this.pathToTrainingDataFile = pathToTrainingDataFile;
		
		average = new GroupOfPixels(imagesFolder.getAbsolutePath() + RawPhotoWrapper.lightFileName);
		
		props = new HashMap<SegmentProperty, MultyHolder<List<Double>,List<Double>>>();
		props.put(new Average(), null);
		
		
		props.put(new Square(), null);
		props.put(new Perimeter(), null);
		props.put(new Compactness(), null);
		props.put(new Variance(), null);
		
		props.put(new Max(), null);
		props.put(new Min(), null);
		props.put(new DistanceFromCenter(), null);
		props.put(new VarainceDistance(), null);
		props.put(new AverageFiniteDifference(), null);
		props.put(new VarianceFiniteDistance(), null);
		
		// Only existing keys get new values, so the map is not structurally changed while its key
		// set is being iterated.
		for(SegmentProperty sp : props.keySet()){
			props.put(sp, new MultyHolder(new ArrayList(), new ArrayList()));
		}
		
		IORoutines.printToConsole("Process every", imagesDrop + " image");
	}
	
	/**
	 * Возвращает сегментированное изображение, в которое на будет источников света.
	 */
	private GroupOfSegments prepareImage(File imgName){
		
		GroupOfPixels gp = GroupOfPixels.loadThroughJAI(imgName.getAbsolutePath());
		// The median is taken before the light frame is subtracted, so segmentation sees the
		// smoothed image.
		gp = gp.getMedian();
		
		//Избавляюсь от света.
		GroupOfPixels noFlash = gp.getShiftedBright(255l).getDifference(average);
		// Segments what remains after the light frame is subtracted from the smoothed image
		// shifted by 255; the result is iterated as a sequence of pixel groups.
		GroupOfSegments segmentation = SegmentationLibrary.getQuickPersistentTotal(noFlash, 2L);

		return segmentation;
	}
	
	
	/**
	 * По тренировочным данным считаю значения свойств в двух группах (есть звезда слева на фотографии/нет)
	 */
	private void calcPropValues(){
		//уже посчитано
		if(!props.values().iterator().next().getFirst().isEmpty())
			return;
		
		// Lines with no points are not stored there, so images without a training entry get null
		// points, and all of their segments go to the no-object lists.
		TrainingDataInterface tdi = new TrainingDataInterface(pathToTrainingDataFile);
		IORoutines.printToConsole("Number of images", imagesFolder.listFiles().length);
		
		int i = -1;
		// The index counts every file, skipped or not; with imagesDrop of 1, every file is
		// processed.
		for(File current : imagesFolder.listFiles()){
			i++;
			List<Point> tp = tdi.getPointsOfTrainingData(current.getName());
				
			//обрабатываю каждую imagesDrop-ю фотографию и все фотографии с тренировочными данными
			if(tp == null && i % imagesDrop != 0){
				continue;
			}
			
			GroupOfSegments segmented =prepareImage(current);
			
			IORoutines.printToConsole("Image", current.getName());
			
			for(SegmentProperty spCurr : props.keySet()){
				List<Double> currentValuesObj = new ArrayList<Double>();
				List<Double> currentValuesNoObj = new ArrayList<Double>();
				
				for (GroupOfPixels gp : segmented) {
					spCurr.setInputData(gp);
					
					Double propVal =spCurr.getValueOfProperty();
					
					// A segment counts as holding the object only when the image has training
					// points and hasPoints accepts them for that segment.
					if(tp!=null&& gp.hasPoints(tp)){
						currentValuesObj.add(propVal);
					}
					else{
						currentValuesNoObj.add(propVal);
					}
				}
				
				// Values are appended to the shared lists; the early return at the top stops a
				// second pass from adding them again once the first property's object list has
				// entries.
				props.get(spCurr).getFirst().addAll(currentValuesObj);
				props.get(spCurr).getSecond().addAll(currentValuesNoObj);
			}
			
		}
	}
	
	
	/**
	 * Сохраняет значения свойств в текстовые файлы.
	 * @param folder
	 */
	public void saveRawSegmentProperties(String folder){
		// Writes two files per property, named by the property's name with _obj.txt or _noObj.txt
		// appended directly to folder, so folder needs its trailing separator.
		calcPropValues();
		for(SegmentProperty sp : props.keySet()){
			IORoutines.saveToTextFile(props.get(sp).getFirst(), folder + sp.getNameOfProperty() + "_obj.txt");
			IORoutines.saveToTextFile(props.get(sp).getSecond(), folder + sp.getNameOfProperty() + "_noObj.txt");
		}
	}

	/**
	 * Fills a segment with 255 when every property value lies within its range from this table and
	 * with 0 otherwise, then returns the segments united into one pixel group. Checking stops at
	 * the first property that fails. The ranges are fixed here and don't use the trained lists.
	 */
	private GroupOfPixels hasObject(GroupOfSegments gs){
		Map<SegmentProperty,MultyHolder<Double,Double>> bounds = new HashMap<SegmentProperty,MultyHolder<Double,Double>>();
		
		bounds.put(new Average(), new MultyHolder<Double,Double>(325d, 419.34375d));
		bounds.put(new Square(), new MultyHolder<Double,Double>(200d, 4426d));
		bounds.put(new Perimeter(), new MultyHolder<Double,Double>(14d, 2038d));
		bounds.put(new Compactness(), new MultyHolder<Double,Double>(98d, 1231.768924302789d));
		bounds.put(new Variance(), new MultyHolder<Double,Double>(0d, 120.08843466329563d));
		
		bounds.put(new Min(), new MultyHolder<Double,Double>(281d, 414d));
		bounds.put(new Max(), new MultyHolder<Double,Double>(292d, 424d));
		bounds.put(new DistanceFromCenter(), new MultyHolder<Double,Double>(0.5d, 33.870143960279535d));
		bounds.put(new VarainceDistance(), new MultyHolder<Double,Double>(0.19788056982031144d,327.0575867000889d));
		bounds.put(new AverageFiniteDifference(), new MultyHolder<Double,Double>(0.37267799624996495d, 18.899847091389308d));
		bounds.put(new VarianceFiniteDistance(), new MultyHolder<Double,Double>(0d,190.1249291449049d));
		
		for(GroupOfPixels gp :gs){
			boolean segmentIsGood = true;
			
			for(SegmentProperty sp : bounds.keySet()){
				sp.setInputData(gp);
				double prop = sp.getValueOfProperty();
				double min = bounds.get(sp).getFirst();
				double max = bounds.get(sp).getSecond();
				// Clearing the input after each reading leaves no segment attached to a property
				// object between checks.
				sp.setInputData(null);

				if(!MathRoutines.isInBounds(min, max, prop)){
					segmentIsGood = false;
					break;
				}
			}
			
			if(segmentIsGood){
				gp.fillBy(255L);
			}
			else{
				gp.fillBy(0L);
			}
		}
		
		
		return gs.getUnited();
	}
	
	public void train(String pathToFile){
		// calcPropValues returns early once the lists hold object values, so a second call with
		// another path keeps the values already loaded.
		pathToTrainingDataFile = pathToFile;
		calcPropValues();
	}
	
	public List<File> recognize() {
		IORoutines.getTempDirectoryName();
		long time = System.currentTimeMillis();
		List <File> imagesWithObjects = new ArrayList<File>();
		File [] files = imagesFolder.listFiles();
		for(int i = 0; i < files.length; i++){
			File current = files[i];
			
			if(analizeNames.contains(current.getName()) )
			{
				IORoutines.printToConsole("Recognize image", current.getName());	
				GroupOfSegments segment = prepareImage(current);
				
				GroupOfPixels initial =  GroupOfPixels.loadThroughJAI(current.getAbsolutePath());
				GroupOfPixels gp = hasObject(segment);
				
				// Each segment was filled with 255 or 0, so an image counts as found when
				// getDifferentBrights reports exactly 2 for the united result.
				if(gp.getDifferentBrights() == 2){
					imagesWithObjects.add(current);
				}
				
				//Вывожу фотки для ручной проверки
				initial.annex(gp.getShiftedCoord(new Point(initial.getWidth(),0)));
				initial.show();
			}
		}
		IORoutines.printTime(time);
		return imagesWithObjects;
	}
	
	
	
	/**
	 * Runs recognize, then scores every scored file named in the counts file: code 0 means found
	 * with stars, 1 missed, 2 false alarm and 3 correctly empty. Each rate is the share of scored
	 * files with that code.
	 */
	public Map<String,Double> calcStat(String pathToFile){
		Map<String,Integer> results = new HashMap<String,Integer>();
		
		RightDataInterface rdi =new RightDataInterface(pathToFile) ;	
		List<File> recRes = recognize();
		File [] files = imagesFolder.listFiles();
		int objectsNumber = 0;
		
		for(int i = 0; i < files.length; i++){
			if(i % imagesDrop != 0)
				continue;
			
			File current = files[i];
			// Only the files named in the stars file are scored.
			if(rdi.getNumberOfStars(current.getName()) == null)
				continue;
			
			boolean recognitionRes = recRes.contains(current);
		
			if(rdi.getNumberOfStars(current.getName()) >0 &&recognitionRes){
				//Object found
				results.put(current.getName(), 0);
			}
			
			if(rdi.getNumberOfStars(current.getName()) >0 &&!recognitionRes){
				//Missing of object
				results.put(current.getName(), 1);
			}
			
			//Object absent
			if(rdi.getNumberOfStars(current.getName()) ==0 &&recognitionRes){
				//False alarm
				results.put(current.getName(), 2);
			}
			
			if(rdi.getNumberOfStars(current.getName()) ==0 &&!recognitionRes){
				//Right object absent
				results.put(current.getName(), 3);
			}
			
			if(rdi.getNumberOfStars(current.getName()) >0)
				objectsNumber++;			
		}
		
		Map<String, Double> answer = new HashMap<String, Double>();
		// For example, with 10 scored files, 4 with stars and 3 of those found, the right-found
		// rate is 0.3 and the success ratio below is 3/4 = 0.75.
		double rof = (double)MathRoutines.getNumberOfObjectsI(results.values(), 0)/results.size();
		double moo = (double)MathRoutines.getNumberOfObjectsI(results.values(), 1)/results.size();
		double fa = (double)MathRoutines.getNumberOfObjectsI(results.values(), 2)/results.size();
		double roa = (double)MathRoutines.getNumberOfObjectsI(results.values(), 3)/results.size();
		double sum= rof+moo+fa+roa;
		answer.put("Number of images is",  (double)results.size());
		answer.put("Number of images with objects is", (double)objectsNumber);
		answer.put("Right object found", rof);
		answer.put("Missing of object", moo);
		answer.put("False alarm" , fa);
		answer.put("Right object absent" , roa);
		answer.put("Sum total close to 1", sum);
		
		answer.put("Ratio of sucess" , (double)MathRoutines.getNumberOfObjectsI(results.values(), 0)/objectsNumber);
		// The false-alarm ratio is divided by the number of scored files whose count is 0, not by
		// all scored files.
		answer.put("Ratio of false alarm" , (double)MathRoutines.getNumberOfObjectsI(results.values(), 2)/(results.size() - objectsNumber));  
		
		assert MathRoutines.isInBounds(sum, 1.0);
		return answer;
	}
	
	/**
	 * Возвращает гистограмму значений свойства для групп систем.
	 * @param s
	 * @return
	 */
	public  MultyHolder <Map<Double,Integer>,Map<Double,Integer>>  getHistogrammOfProp(SegmentProperty s){
		
		calcPropValues();
		Map<Double,Integer> obj = new  HashMap<Double,Integer>();
		Map<Double,Integer> noObj = new  HashMap<Double,Integer>();
		
		// The loop below replaces this lookup whenever one of the classifier's own properties has
		// the same name.
		MultyHolder<List <Double>,List <Double>> valsRaw = props.get(s);
		// the asked property may be another object than the classifier's own: its name tells it
		for(SegmentProperty own : props.keySet())
			if(own.getNameOfProperty().equals(s.getNameOfProperty()))
				valsRaw = props.get(own);
		
		// Counts how often each exact value occurs, so values differing in any digit fall into
		// separate bins.
		for(Double d : valsRaw.getFirst()){
			Integer oldVal = obj.get(d);
			
			if(oldVal == null)
				oldVal = 0;
			
			obj.put(d, oldVal+1);
		}
		
		for(Double d : valsRaw.getSecond()){
			Integer oldVal = noObj.get(d);
			
			if(oldVal == null)
				oldVal = 0;
			
			noObj.put(d, oldVal+1);
		}
		
		assert !noObj.isEmpty();
		assert !obj.isEmpty();
		MultyHolder answer = new MultyHolder(obj, noObj);
		return answer;
	}
	
	/**
	 *  Расчитывает значения качества свойств,то есть площадь пересечения фигур деленное на площадь плоской фигуры, когда карты наложены друг на друга.
	 * @return
	 */
	public Map<SegmentProperty, Double> calcPropertiesQuality(){
		Map<SegmentProperty, Double> answer = new HashMap<SegmentProperty, Double>();
		 
		for(SegmentProperty sp : props.keySet()){
			MultyHolder<Map<Double,Integer>, Map<Double,Integer>> vals = getHistogrammOfProp(sp);
			
			int summObj = MathRoutines.getSummInt(vals.getFirst().values());
			int summNoObj = MathRoutines.getSummInt(vals.getSecond().values());
			int totalSquare =summNoObj+ summObj;
			//общие значения свойства для обеих групп
			Set<Double> commonKeys =vals.getFirst().keySet();
			// retainAll on the key set also removes entries from the object histogram, so the sums
			// must be taken before this line.
			commonKeys.retainAll(vals.getSecond().keySet());
			
			double commonPartSquare = 0d;
			for(Double d : commonKeys){
				// For example, object counts {1.0:2, 2.0:1} and no-object counts {2.0:3, 5.0:4}
				// share only 2.0, giving 1+3 = 4 of 10 values, a quality of 0.4. Here 0 means no
				// value is shared and 1 means every value is.
				commonPartSquare += vals.getFirst().get(d) + vals.getSecond().get(d); 
			}
			
			double propQuality =  commonPartSquare/totalSquare;
			 assert propQuality<= 1d && propQuality >=0d : sp.getNameOfProperty() + " "+commonPartSquare+" "+totalSquare + " " +propQuality;
			 answer.put(sp, propQuality);
			 IORoutines.printToConsole("Property quality calculated for", sp.getNameOfProperty());
		}

		return answer;
	}
	
}
