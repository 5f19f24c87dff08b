/*
 * Counts how many pixels carry each brightness in a HashMap keyed by brightness, filled from a
 * GroupOfPixels, a dense Vector or a ready map, and derives statistics, shifted or packed arrays
 * and rank recodings from it. getIRInMaxScale turns the counts into a new histogram keyed by
 * distinguishing codes and records the scale center it reached in ObrCentre, while setBin clears
 * that center again. Most statistics scan the map directly, so an empty histogram yields 0, -1 or
 * an exception depending on the method.
 */
package ru.galrenex.galtel.recognition.core;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import ru.galrenex.galtel.recognition.mathsupply.MathRoutines;

/**
 * Гистограмма. Храним как ключи - яркость, значения - количество
 *
 */
public class HistoGraph implements Iterable<Long> {

	
	
	//Масштаб, в котором был построен ОИ
	//Константа к которой сможем привести изображение
	//ОИ определен только для "мерсенновских" масштабов, все остальные
	//имеют -1
	private long ObrCentre = -1;

	/**
	 * The two counting constructors store only positive counts, so an absent key reads as 0
	 * through getElement.
	 */
	private HashMap<Long, Long> Histo;
	
	public HistoGraph(GroupOfPixels Inp) {
		Histo = new HashMap<Long, Long>();
		
		// Each point adds one to the bin of its brightness, so the bins sum to the number of
		// points iterated.
		for(Point P : Inp) {
			long Bright = Inp.getBright(P);
			
			Long Amount = Histo.get(Bright);
			if (Amount == null) {
				//Яркости этой еще не было
				Histo.put(Bright, 1L);
			} else {
				Histo.put(Bright, Amount + 1);
			}	
		}
	}
	
	public HistoGraph(Vector<Long> Hist) {
		Histo = new HashMap<Long, Long>();
		
		// The Vector index is the brightness and zero entries do not become keys, e.g. [0, 3, 0,
		// 2] gives {1:3, 3:2}.
		for(int Bright = 0; Bright < Hist.size(); Bright++) {
			if (Hist.get(Bright) != 0) {
				Histo.put(Long.valueOf(Bright), Hist.get(Bright));
			}
		}
	}
	
	public HistoGraph(HashMap<Long, Long> Histo) {
		// The map is kept by reference, so outside changes to it show up here; getIRInMaxScale
		// uses this to hand over its result.
		this.Histo = Histo;
	}

	
	public void setBin(long Bright, long BinHeight) {
		// An edited bin means the histogram is no longer the one getIRInMaxScale produced, so the
		// scale center returns to -1.
		this.ObrCentre = -1;
		this.Histo.put(Bright, BinHeight);
	}
	
	/**
	 * Shannon entropy in bits with counts taken as probabilities, -sum p*log2(p); e.g. {0:1, 1:1}
	 * gives p = 0.5 twice and 1 bit.
	 */
	public double getEntropy() {
		double Entropy = 0;
		
		double Sum = getSum();
		for(long Bright : Histo.keySet()) {
			double Px = Histo.get(Bright) / Sum;
			Entropy += Px*Math.log(Px) / Math.log(2);
		}

		Entropy = -Entropy;
		
		assert(Entropy >= 0);
		
		return Entropy;
	}
	
	
	public boolean equals(HistoGraph Hi) {
		// Takes HistoGraph rather than Object, so it is chosen only when the argument's static
		// type is HistoGraph; bins and scale center must both match.
		return Hi.Histo.equals(this.Histo) && Hi.ObrCentre == ObrCentre;
	}
	
	/**
	 * Как есть. Ключ - яркость
	 */
	public HashMap<Long, Long> getAsHashMap() {
		// Returns the live map, so edits through it bypass setBin and leave ObrCentre unchanged.
		return Histo;
	}
	
	/**
	 * Массив, где i - номер яркости, elem[i] - значение. Яркости должны быть упакованы.
	 */
	public Vector<Long> getAsArrayPacked() {
		Vector<Long> Answer = new Vector<Long>();
		
		// The length is the number of keys, so keys must be exactly 0..n-1 as getPacked produces;
		// any other key makes setElementAt throw ArrayIndexOutOfBoundsException.
		Answer.setSize(Histo.size());
		
		for(Long Bright : Histo.keySet()) {
			Long Bin = Histo.get(Bright);
			
			Answer.setElementAt(Bin, Bright.intValue());
		}
		return Answer;
	}
	
	public double[] getAsShiftNormArray() {
		//Заполняем нулями для тех, которых нет
		//yj = bj/max(b1,..br)
		if (getMaxBright() > Integer.MAX_VALUE) {
			throw new IllegalArgumentException();
		}
		// One slot per brightness from 0 to the largest, absent ones left 0, then all divided by
		// the highest bin: {1:2, 3:4} gives [0, 2, 0, 4] and then [0, 0.5, 0, 1].
		double[] Answer = new double[(int) getMaxBright() + 1];
		
		for(int i = 0; i < Answer.length; i++) {
			Answer[i] = getElement(i);
		}
		
		assert(Answer[Answer.length - 1] != 0);
		
		double Max = Answer[0];
		for(int i = 0; i < Answer.length; i++) {
			Max = Math.max(Max, Answer[i]);
		}
		
		for(int i = 0; i < Answer.length; i++) {
			Answer[i] = Answer[i] / Max;
		}
		
		return Answer;
	}
	
	public double[] getAsShiftArrayAdded(int Trunc) {
		//Заполняем нулями для тех, которых нет, до длины Trunc
			double[] Answer = new double[Trunc];
			
			long MaxBr = getMaxBright();
			
			
			// A brightness of Trunc or above has no place in the array and throws; gaps stay 0.
			if (MaxBr >= Trunc) {
				throw new IllegalArgumentException();
			}
			
			// Slots above MaxBr keep 0; e.g. {1:2} with Trunc 4 gives [0, 2, 0, 0].
			for(int i = 0; i < Answer.length; i++) {
				if (i <= MaxBr) {
					Answer[i] = getElement(i);
				}
			}

			return Answer;
		}
	
	
	
	public double getAverageBright() {
		// Count-weighted mean of brightness: {1:2, 3:2} gives (2 + 6) / 4 = 2.
		double Aver = 0;
		
		for(Long Bright : Histo.keySet()) {
			Aver += (Bright * Histo.get(Bright));
		}
		Aver = Aver / getSum();
		
		assert(Aver <= getMaxBright());
		assert(Aver >= getMinBright());
		
		return Aver;
	}
	
	
	public long getDifferentBrights() {
		return Histo.keySet().size();
	}
	
	
	/**
	 * Если такой яркости нет - вернет ноль
	 */
	public long getElement(long ElementNumber) {
		Long Bin = Histo.get(ElementNumber);
		
		if (Bin == null) {
			return 0;
		} else {
			return Bin;
		}
	}


	
	/**
	 * Преобразует данную гистограмму в ОИ (т.е. происходит пересказка яркости в ранг)
	 */
	public HistoGraph getIRInMaxScale() {
		//Пересчитываем яркость = ранг
		System.out.println("Begining to create histogramm of IR");
		// Brights holds bin heights and Mappings the brightnesses, both in ascending brightness
		// order, so index i in Inp, Brights and Mappings names the same bin.
		Vector<Long> Brights = getBrights();
		Vector<Long> Mappings = getMappings();
		
		long DiffBright = 0;
		
		long ScaleCenter = 0;
		
		long InterationCount = 0;
		// Inp holds each bin's current code; all start at 0 and gain one binary digit per pass.
		Long[] Inp = new Long[Mappings.size()];
		for(int i = 0; i < Inp.length; i++) {
			Inp[i] = 0L;
		}
		
		//1. Повторяем, пока все исходные яркости не станут различимы
		while (  DiffBright < Brights.size()  ) {
			// Doubling shifts every code left one bit before the next digit is added, so codes
			// that already differ stay apart and keep their order.
			for(int i = 0; i < Inp.length; i++) {
				Inp[i] *= 2;
			}
			
			//2. Каждую группу соседних равных значений делим по балансу
			//сумм слева и справа
			int Right = -1;
			while (Right < Inp.length - 1) {
				Right++;
				int Left = Right;
			
			
				// Right is pushed over the run of bins sharing one code; each run is split on its
				// own.
				while (Right+1 <= Inp.length - 1 && Inp[Right].equals(Inp[Right+1])) {Right++;}
			
				assert(Right >= Left);

			
				long AllSum = MathRoutines.getArraySum(Brights, Left, Right);
				long LeftSum = 0;
				long RightSum = AllSum;
			
				// LeftSum counts bins Left..i and RightSum bins i..Right, both including bin i;
				// more weight on the left adds 2, a tie adds 1, otherwise 0, so a run of one bin
				// always gets +1 and added digits never decrease along a run.
				for(int i = Left; i <= Right; i++) {
					LeftSum = LeftSum + Brights.get(i);
				
					if (i != Left) {
						RightSum = RightSum - Brights.get(i-1);
					}
					
					assert(i > Left || LeftSum == Brights.get(Left));
					assert(i < Right || RightSum == Brights.get(Right));
					assert(LeftSum + RightSum - Brights.get(i) == AllSum);
				
					if (LeftSum == RightSum) {
						Inp[i] = Inp[i] + 1;
					}
					if (LeftSum > RightSum) {
						Inp[i] = Inp[i] + 2;
					}
				}
			}
			// E.g. counts [1, 2, 3]: pass one gives codes [0, 0, 2]; pass two doubles them to [0,
			// 0, 4], splits the run of the first two into 0 and 2 and turns the lone bin into 5,
			// giving [0, 2, 5].
			InterationCount++;
			
			// After n passes this is (2^(n+1) - 1) / 2 in integer division, i.e. 2^n - 1: 1 after
			// one pass, 3 after two.
			ScaleCenter = Math.round(Math.pow(2, InterationCount+1) - 1) / 2;
			assert(MathRoutines.isMersenn((ScaleCenter))) : "Scale center is not Mercenn number.";
			
			
			long OldDiffBright = DiffBright;
			// Codes stay in nondecreasing order, so counting changes between neighbours counts
			// distinct codes; the outer loop ends once every bin has its own code.
			DiffBright = 1;
			for(int i = 1; i < Inp.length; i++) {
				if (!Inp[i-1].equals(Inp[i])) {
					DiffBright++;
				}
			}
			assert(OldDiffBright < DiffBright)  : "Number of brights is not growing";
			
		}
		
		assert(Inp.length == DiffBright && DiffBright == Mappings.size())  : "Brights number " + DiffBright + " is not equal to initial.";
		assert(Inp[Inp.length - 1] <= 2 * ScaleCenter + 1)  : "Brights are not in [0;2*ScaleCenter + 1]";
		
		HashMap<Long, Long> New = new HashMap<Long, Long>();
		
		for(int i = 0; i < Brights.size(); i++) {
			long Bright = Brights.get(i);
			// Each bin's count is keyed by its final code; the example gives {0:1, 2:2, 5:3} with
			// scale center 3.
			New.put(Inp[i], Bright);
		}
		
		HistoGraph Answer = new HistoGraph(New);
		Answer.ObrCentre = ScaleCenter;
		
		return Answer;
	}
	
	
	public Vector<Long> getMappings() {
		// The brightnesses present, sorted ascending.
		Vector<Long> Mappings = new Vector<Long>(Histo.keySet());
		Collections.sort(Mappings);
		return Mappings;
	}
	
	
	public Vector<Long> getBrights() {
		// Bin heights in the order of getMappings.
		Vector<Long> Brights = new Vector<Long>();
		Vector<Long> Mappings = getMappings();
		for(Long Bright : Mappings) {
			Brights.add(Histo.get(Bright));
		}
		
		return Brights;
	}
	
	
	public long getMaxBright() {
		// Starts from 0, so an empty map or one with only negative keys gives 0.
		long MaxBright = 0;
		for(Long Bright : Histo.keySet()) {
			MaxBright = Math.max(MaxBright, Bright);
		}
		return MaxBright;
	}
	
	public double getMaxSize() {
		// Largest bin height, 0 when empty, returned as a double.
		Long MaxSizeBr = 0L;
		for(Long Vals : Histo.values()) {
			MaxSizeBr = Math.max(MaxSizeBr, Vals);
		}
		return MaxSizeBr;
	}
	
	
	/**
	 * Яркости с макс числом точек
	 * Если их много - вернем хоть с какой
	 */
	public long getMaxSizeNum() {
		// Each bin is compared numerically; on ties the last match in HashMap iteration order
		// wins, and an empty histogram leaves -1.
		double MaxSize = getMaxSize();
		
		long Answer = -1;
		for(Long Bright : Histo.keySet()) {
			if (Histo.get(Bright) == MaxSize) {
				Answer = Bright;
			}
		}
		
		assert(Answer != -1);
		return Answer;
	}
	
	/**
	 * Яркости с макс числом точек, отличные от нулевой
	 * Если их много - вернем хоть с какой
	 * Если их гистограмма "вырождается" в ноль - ошибка
	 */
	public long getMaxSizeNumWitoutFirst() {
		// At least two keys are needed so that one differs from 0; brightness 0 is excluded from
		// both the maximum and the search.
		if (Histo.size() < 2) {
			throw new IllegalArgumentException();
		}

		long MaxSize = getMaxSizeWithoutFirst();
		
		long Answer = -1;
		for(Long Bright : Histo.keySet()) {
			if (!Bright.equals(0L)) {
				if (Histo.get(Bright).equals(MaxSize)) {
					Answer = Bright;
				}
			}
		}
		
		assert(Answer != -1);
		return Answer;
	}
	
	
	/**
	 * Максимальный размерность для ненулевых яркостей
	 * Если их гистограмма "вырождается" в ноль - ошибка
	 */
	public long getMaxSizeWithoutFirst() {

		if (Histo.size() < 2) {
			throw new IllegalArgumentException();
		}

		// Math.max unboxes both values to double here, and the result is cut back to long.
		Double MaxSizeBr = 0.0;
		for(Long Bright : Histo.keySet()) {
			if (!Bright.equals(0L)) {
				MaxSizeBr = Math.max(MaxSizeBr, Histo.get(Bright));
			}
		}
		assert(MaxSizeBr > 0);
		return MaxSizeBr.longValue();
	}
	
	
	public long getMinBright() {
		// Seeds with an arbitrary key; on an empty map iterator().next() throws
		// NoSuchElementException.
		long MinBright = Histo.keySet().iterator().next();
		for(Long Bright : Histo.keySet()) {
			MinBright = Math.min(MinBright, Bright);
		}
		return MinBright;
	}
	
	
	public long getMinSize() {
		// Long.MAX_VALUE when the map is empty.
		Long MinSizeBr = Long.MAX_VALUE;
		for(Long Vals : Histo.values()) {
			MinSizeBr = Math.min(MinSizeBr, Vals);
		}
		return MinSizeBr;
	}
	
	/**
	 * Минимальный размерность для ненулевых яркостей
	 * Если их гистограмма "вырождается" в ноль - ошибка
	 */
	public long getMinSizeWithoutFirst() {
		if (Histo.size() < 2) {
			throw new IllegalArgumentException();
		}

		// With two or more distinct keys at least one is nonzero, so the result comes from a real
		// bin.
		Long MinSizeBr = Long.MAX_VALUE;
		
		for(Long Bright : Histo.keySet()) {
			if (!Bright.equals(0L)) {
				MinSizeBr = Math.min(MinSizeBr, Histo.get(Bright));
			}
		}
		return MinSizeBr;
	}
	
	
	public HashMap<Long, Long> getPackRecoding() {
		HashMap<Long, Long> AnswH = new HashMap<Long, Long>();

		//упаковываем яркости (ранги) и перекодируем
		Set<Long> Brights = Histo.keySet();
		ArrayList<Long> BrightsToSort = new ArrayList<Long>(Brights);
		Collections.sort(BrightsToSort);

		for(int i=0; i < BrightsToSort.size(); i++) {
			Long Bright = BrightsToSort.get(i);
			// Sorted brightnesses are numbered by rank, e.g. keys {5, 9, 20} become {5:0, 9:1,
			// 20:2}.
			AnswH.put(Bright, (long)i);
		}
		assert(AnswH.size() == Histo.size());
		return AnswH;
	}
	
	
	/**
	 * Возвращает "упакованную" ГГ : в ней нет разрывов
	 */
	public HistoGraph getPacked() {
		HashMap<Long, Long> AnswH = new HashMap<Long, Long>();

		HashMap<Long, Long> PR = getPackRecoding();

		for(Long Bright : PR.keySet()) {
			// Moves each count to its rank, closing gaps: {5:1, 20:4} becomes {0:1, 1:4}, with
			// scale center -1 in the new object.
			AnswH.put(PR.get(Bright), Histo.get(Bright));
		}
		
		return new HistoGraph(AnswH);
	}
	

	/**
	 * Вернет -1 если гистограмма строилась не на ОИ
	 */
	public long getScaleCenter() {
		return ObrCentre;
	}
	
	
	/**
	 * Яркость с такой размерностью
	 */
	public Vector<Long> getSizeFiltered(long MinSize, long MaxSize) {
		Vector<Long> Answer = new Vector<Long>();
		
		for(Long Bright : Histo.keySet()) {
			// Keeps keys whose bin height MathRoutines.isInBounds accepts for the limits; order
			// follows HashMap iteration.
			if (MathRoutines.isInBounds(MinSize, MaxSize, Histo.get(Bright))) {
				Answer.add(Bright);
			}
		}
		
		return Answer;
	}
	
	
	public long getSum() {
		Long Answer = 0L;
		for(Long Bin : Histo.values()) {
			Answer += Bin;
		}
		return Answer;
	}
	
	/**
	 * Нормирование
	 */
	public HashMap<Long, Double> getNormalized() {
		
		double MaxSize = getMaxSize();
		
		HashMap<Long, Double> Answer = new HashMap<Long, Double>();
		for(Long Bright : Histo.keySet()) {
			// Each bin is divided by the highest one, so the largest becomes 1.
			Answer.put(Bright, Histo.get(Bright)/ MaxSize);
		}
		
		assert(MathRoutines.getMin(Answer.values()) >= 0);
		assert(MathRoutines.getMax(Answer.values()) == 1);
		assert(Answer.keySet().size() == this.Histo.keySet().size());
		
		return Answer;
	}

	/**
	 * Среднее по представленным яркостям
	 */
	public double getAverageHeight() {
		// Divides by the number of brightnesses present, not the full range: {0:3, 7:1} gives 4 /
		// 2 = 2.
		return (double)getSum() / (double)getDifferentBrights(); 
	}


	@Override
	public Iterator<Long> iterator() {
		return   new Iterator<Long>() {
			// Walks present brightnesses upward from the minimum; creating it on an empty
			// histogram throws through getMinBright.
			long Bright = getMinBright();
			
		@Override
		public boolean hasNext() {
			return Bright <= getMaxBright();
		}
	
		@Override
		public Long next() {
			long OldB = Bright;
			
			// Skips absent brightnesses so each next() returns an existing key; this loop and
			// hasNext rescan the map for the maximum on every call.
			do {
				Bright++;
			} while (Bright <= getMaxBright() && getElement(Bright) == 0);
			
			return OldB;
		}
	
		@Override
		public void remove() {
			// Only advances by one and leaves the map unchanged.
			Bright++;
		}};
	}
	
	
}
