/*
 * Pairs a GroupOfPixels with a scale center of the form 2^k - 1 and converts it between such
 * centers: going up maps each brightness k to 2k+1, going down merges brightnesses in pairs.
 * getAllIRs chains down-steps to center 0, and the getBrightsDistanced methods replace each
 * brightness by how many down-steps it takes to merge with its lower and upper neighbours.
 */
package ru.galrenex.galtel.recognition.core;

import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import ru.galrenex.galtel.recognition.mathsupply.MathRoutines;

/**
 * Представление изображения в дискретной интервальной шкале с заданным центром масштаба
 *
 */
public class IR implements Serializable
{	
	private static final long serialVersionUID = 5884100323989759450L;
	
	private GroupOfPixels Img;
	private long ScaleCenter;
	
	
	public IR(GroupOfPixels Img, long ScaleCenter) {
		// Only centers accepted by MathRoutines.isMersenn are stored, here and after every
		// conversion.
		if(!MathRoutines.isMersenn(ScaleCenter)) {
			throw new IllegalArgumentException("Scale center " + ScaleCenter + " is not Mercenn number.");
		}
		this.Img = Img;
		this.ScaleCenter = ScaleCenter;
	}
	
	/**
	 * Получение представления текущего изображения в данном масштабе
	 * Для перехода к меньшему масштабу требуется loss
	 * Здесь g переходит в g+1:  g+1 = 2g+1, яркость k -> 2k+1
	 * Здесь g переходит в g-1:  (k/2 : k%2==1; k/4*2 : k%2 == 0)
	 * @param DesireObrCntr желаемый центр масштаба вида 2^k - 1 (для k natural)
	 */
	public IR getConvertedToScale(long DesireObrCntr) {
		if (!MathRoutines.isMersenn(DesireObrCntr)) {
			throw new IllegalArgumentException("Incorrect (not Mersenn) desired scale center " + DesireObrCntr + " in getConvertedToGivenScale");
		}
		
		
		long SrcObrCntr = getScaleCenter();
		GroupOfPixels Answer = new GroupOfPixels(Img);
				
		if (DesireObrCntr > SrcObrCntr) {
			//Каждый шаг увеличивает масштаб на единицу
			for(; SrcObrCntr != DesireObrCntr; SrcObrCntr = 2 * SrcObrCntr + 1) {
				// 2g+1 takes 2^k - 1 to 2^(k+1) - 1, so each pass moves one scale up; from center
				// 1 to 3 brightness 2 becomes 5.
				for(Point P : Answer) {
					Answer.setBright(P, Answer.getBright(P)*2+1);
				}
			}
		}
		
		if (DesireObrCntr < SrcObrCntr) {
			// Integer halving takes 2^k - 1 to 2^(k-1) - 1 (3, 1, 0); odd k becomes k/2 and even k
			// becomes k/4*2, so from center 3 to 1 both 4 and 5 become 2 while 2 becomes 0.
			for(; SrcObrCntr != DesireObrCntr; SrcObrCntr /= 2) {
				for(Point P : Answer) {
					if (Answer.getBright(P) % 2 == 0) {
						Answer.setBright(P, Answer.getBright(P) / 4 *2);
					} else {
						Answer.setBright(P, Answer.getBright(P) / 2);
					}
				}
			}
		}
		
		assert(SrcObrCntr == DesireObrCntr);
		assert(Answer.getDifferentBrights() <= 2*DesireObrCntr + 1);
		assert(Answer.getDifferentBrights() == Img.getDifferentBrights() || getScaleCenter() > DesireObrCntr);
		assert(DesireObrCntr != 0 || (Answer.getDifferentBrights()==1 && Answer.getMinBright() == 0));
		
		return new IR(Answer, DesireObrCntr);
	}
	
	
	
	public GroupOfPixels getImg() {
		return Img;
	}
	
	public long getScaleCenter() {
		return ScaleCenter;
	}
	
	
	public IR getPrevious() {
		
		// Center 0 has no lower scale.
		if (getScaleCenter() == 0) {
			throw new IllegalArgumentException();
		}
		
		//Dim-1 = 2^dim - 1 - 1
		//Dim-1 = 2^k - 1
		//k = log2(Dim)-1
		//Dim=2^k
		long PrevMersenn = MathRoutines.getMersennNumber(MathRoutines.getNaturalFromMersenn(getScaleCenter()) - 1);
		// Gets from MathRoutines the center one exponent below and converts through
		// getConvertedToScale.
		return getConvertedToScale(PrevMersenn);
	}
	
	public Vector<IR> getAllIRs() {
		Vector<IR> Answer = new Vector<IR>();
		Answer.add(this);
		// Index j of the result is this image after j down-steps; the loop ends at center 0.
		while (Answer.lastElement().getScaleCenter() > 0) {
			Answer.add(Answer.lastElement().getPrevious());
		}
		
		assert(Answer.lastElement().getScaleCenter() == 0);
		
		return Answer;
	}
	
	
	public GroupOfPixels getBrightsDistancedQuick() {
		//0. Строим все масштабы
		ArrayList<Vector<Long>> AllMappings = new ArrayList<Vector<Long>>();
		AllMappings.add(Img.getHistogramm().getMappings());
		// Each level applies the down-step rule of getConvertedToScale to the previous level's
		// list, so index i in every level still refers to the i-th sorted original brightness.
		for(int i=0; i < MathRoutines.getNaturalFromMersenn(getScaleCenter()); i++) {
			Vector<Long> newMapp = new Vector<Long>();

			for(Long Bright : AllMappings.get(AllMappings.size() - 1)) {

				long newBr = -1;
				if (Bright % 2 == 0) {
					newBr = (Bright / 4 *2);
				} else {
					newBr = (Bright / 2);
				}
				
				newMapp.add(newBr);
			}
			AllMappings.add(newMapp);
		}
		
		assert(new HashSet<Long>(AllMappings.get(AllMappings.size() - 1)).size() == 1);
		assert(AllMappings.get(AllMappings.size() - 1).contains(0L));
		
		
		
		HashMap<Long, Integer> Recoding = new HashMap<Long, Integer>();
				
		
		//Для каждой яркости находим крайнее слева справа сколько надо масштабов для слипания
		for(int i = 0; i < AllMappings.get(0).size(); i++) {
			Long InitialBright = AllMappings.get(0).get(i);
						
			int Left = -1;
			int Right = -1;
			if (i == 0) {
				Left = 0;
			} else {
				int j = 0;
				// Left is the first level where this brightness equals its lower neighbour, 0 for
				// the lowest; Right likewise with the upper neighbour, 0 for the highest. The last
				// level holding only 0 ends both loops.
				while(!AllMappings.get(j).get(i-1).equals(AllMappings.get(j).get(i))) {
					j++;
				}
				Left = j;
			}
			
			if (i == AllMappings.get(0).size() - 1) {
				Right = 0;
			} else {
				int j = 0;
				while(!AllMappings.get(j).get(i+1).equals(AllMappings.get(j).get(i))) {
					j++;
				}
				Right = j;
			}
			
			// With center 3 and brightnesses 1, 4, 6 the levels are [1, 4, 6], [0, 2, 2], [0, 0,
			// 0]; 1 meets 4 at level 2 and 4 meets 6 at level 1, giving new brightnesses 2, 3 and
			// 1.
			Recoding.put(InitialBright, Left + Right);
		}
		
		GroupOfPixels answer = new GroupOfPixels(Img);
		for(Point P :  answer) {
			// Each pixel takes the value computed for its original brightness.
			answer.setBright(P, Recoding.get(Img.getBright(P)).intValue());
		}
		return answer;
	}
	
		
	
	public GroupOfPixels getBrightsDistancedSlow() {
		//2. Теперь каждую точку отнесем к расстоянию до соседних яркостей  чтобы узнать расстояние между ними
		Hashtable<Long, Point> BrightToPoint = new Hashtable<Long, Point>();
		// Keeps one pixel per brightness, the last one seen, to trace that brightness down the
		// chain of scales.
		for(Point P : getImg()) {
			BrightToPoint.put(getImg().getBright(P), P);
		}

		assert(BrightToPoint.size() == getImg().getDifferentBrights());

		Hashtable<Long, Vector<Integer>> BrightToDist = new Hashtable<Long, Vector<Integer>>();
		HistoGraph Hi = getImg().getHistogramm();
		for(Long Bright : Hi) {
			Vector<Integer> V = new Vector<Integer>();
			V.add(0); V.add(0);
			BrightToDist.put(Bright, V);
		}

		assert(BrightToDist.size() == getImg().getDifferentBrights());



		Vector<IR> IRs = getAllIRs();
		Long Left = Hi.getMinBright();
		for(Long Right : Hi) {
			if (Right != Hi.getMinBright()) {
				assert(Left < Right);
				Point PixelLeft = BrightToPoint.get(Left);
				Point PixelRight = BrightToPoint.get(Right);

				assert(!PixelRight.equals(PixelLeft));

				int Distance = 0;
				// Smallest number of down-steps after which the two neighbouring brightnesses
				// coincide; stored as the lower one's right distance and the upper one's left
				// distance.
				while (!IRs.get(Distance).getImg().getBright(PixelLeft).equals(
					IRs.get(Distance).getImg().getBright(PixelRight))) {
					Distance++;
				}

				assert(Distance > 0);


				BrightToDist.get(Left).set(1, Distance);
				BrightToDist.get(Right).set(0, Distance);

				Left = Right;
			}
		}
		
		GroupOfPixels answer = new GroupOfPixels(getImg());
		for(Point P : getImg()) {
			Vector<Integer> Dists = BrightToDist.get(getImg().getBright(P));
			
			assert(Dists.size() == 2);
			assert((Dists.firstElement() > 0) || (Dists.firstElement() == 0 && getImg().getBright(P) == getImg().getMinBright()));
			assert((Dists.lastElement() > 0) || (Dists.lastElement() == 0 && getImg().getBright(P) == getImg().getMaxBright()));
		
			long Bright = 0;
			
			// Sum of both distances, the missing side of the lowest and highest brightness
			// counting 0.
			Bright = Dists.firstElement() + Dists.lastElement();
			
			answer.setBright(P, Bright);
		}

		assert(answer.getMinBright() == 1);
		return answer;
	}
	
	
	public GroupOfPixels getBrightsDistanced() {
		// Uses the version that steps through brightness lists instead of whole images.
		return getBrightsDistancedQuick();
	}
	
	
	@Override
	public boolean equals(Object Sec) {
		IR SecIr = (IR) Sec;
		// Equal when scale centers match and the images are equal by GroupOfPixels.equals.
		return ScaleCenter == SecIr.getScaleCenter() && Img.equals(SecIr.getImg());
	}
}
