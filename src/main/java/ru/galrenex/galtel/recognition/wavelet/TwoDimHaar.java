/*
 * Applies a separable two-dimensional Haar step to a matrix whose sides are powers of two. Each
 * row goes through OneDimHaar, the result is transposed so that columns become rows, those rows go
 * through OneDimHaar at the same Scale, and a second transpose restores the orientation. getSign
 * keeps pairwise sums on both axes and getCoeff keeps pairwise differences on both axes, while the
 * other methods rescale, round or split these results by sign.
 */
package ru.galrenex.galtel.recognition.wavelet;

public class TwoDimHaar {
	long[][] Input;
	
	/**
	 * Only the row count and the first row's length are checked here; each other row is checked
	 * when a OneDimHaar is built from it.
	 */
	public TwoDimHaar(final long[][] Inp){
		double Res0 = Math.log(Inp.length) / Math.log(2);
		double Res1 = Math.log(Inp[0].length) / Math.log(2);
		if (Math.ceil(Res0) - Res0 != 0.0 || Math.ceil(Res1) - Res1 != 0.0){
			throw new IllegalArgumentException("Wrong length of input array.");
		} 
		Input = Inp;
		
	}
	
	/**
	 * Both axes use OneDimHaar.getCoeffInLevel, which sums down to level Scale-1 before taking
	 * differences, so a Scale of 0 makes getSignInLevel(-1) throw.
	 */
	public long[][] getCoeff(final long Scale){
		long[][] Temp = new long[Input.length][];
		for(int i = 0; i<Temp.length; i++){
			Temp[i] = (new OneDimHaar(Input[i])).getCoeffInLevel(Scale);
		}
		// The transpose turns the columns of the row-transformed matrix into arrays that
		// OneDimHaar can process.
		long[][] Rot = new long[Temp[0].length][Temp.length];
		for(int x = 0; x <Temp.length; x++){
			for(int y = 0; y < Temp[0].length; y++){
				Rot[y][x] = Temp[x][y];
			}
		}

		long[][] RotWav = new long[Rot.length][];
		for(int i = 0; i<Rot.length; i++){
			RotWav[i] = (new OneDimHaar(Rot[i])).getCoeffInLevel(Scale);
		}
		long[][] RotWavRot = new long[RotWav[0].length][RotWav.length];
		for(int x = 0; x <RotWav.length; x++){
			for(int y = 0; y < RotWav[0].length; y++){
				RotWavRot[y][x] = RotWav[x][y];
			}
		}
		
		
		return RotWavRot;
	}
	
	/**
	 * Divides by 2^(2·Scale), one factor of 2^Scale for each axis.
	 */
	public double[][] getRealCoeff(final long Scale){
		long[][] Temp = getCoeff(Scale);
		double[][] Answer = new double[Temp.length][Temp[0].length];
		for(int x = 0; x < Temp.length; x++){
			for(int y = 0; y < Temp[0].length; y++){
				Answer[x][y] = Temp[x][y]/(Math.pow(2.0, 2*Scale));
			}
		}
		
		return Answer;
	}
	
	/**
	 * The division turns sums into means: a 4×4 matrix of ones gives [[16]] from getSign(2),
	 * because each axis sums 4 values, and 16/2^4 gives 1.
	 */
	public double[][] getRealSign(final long Scale){
		long[][] Temp = getSign(Scale);
		double[][] Answer = new double[Temp.length][Temp[0].length];
		for(int x = 0; x < Temp.length; x++){
			for(int y = 0; y < Temp[0].length; y++){
				Answer[x][y] = Temp[x][y]/(Math.pow(2.0, 2*Scale));
			}
		}
		
		return Answer;
	}
	
	public long[][] getRoundedRealCoeff(final long Scale){
		double[][] Dob = getRealCoeff(Scale);
		long[][] Lon = new long[Dob.length][Dob[0].length];
		for(int x = 0; x < Dob.length; x++){
			for(int y = 0; y < Dob[0].length; y++){
				Lon[x][y] = Math.round(Dob[x][y]);
			}
		}
		return Lon;
		
	}
	
	/**
	 * Keeps only the magnitude of negative coefficients: -3 becomes 3, while 5 and 0 both become
	 * 0.
	 */
	public long[][] getRoundedRealCoeffD(final long Scale){
		long[][] Lon = getRoundedRealCoeff(Scale);
		for(int x = 0; x < Lon.length; x++){
			for(int y = 0; y < Lon[0].length; y++){
				if(Lon[x][y] > 0){
					Lon[x][y] = 0;
				}
				else{
					Lon[x][y] *= -1;
				}
			}
		}
		return Lon;
	}
	
	/**
	 * Keeps positive coefficients and zeroes negatives, so for any cell this and
	 * getRoundedRealCoeffD are never both nonzero.
	 */
	public long[][] getRoundedRealCoeffU(final long Scale){
		long[][] Lon = getRoundedRealCoeff(Scale);
		for(int x = 0; x < Lon.length; x++){
			for(int y = 0; y < Lon[0].length; y++){
				if(Lon[x][y] < 0){
					Lon[x][y] = 0;
				}
			}
		}
		return Lon;
	}

	public long[][] getRoundedRealSign(final long Scale){
		double[][] Dob = getRealSign(Scale);
		long[][] Lon = new long[Dob.length][Dob[0].length];
		for(int x = 0; x < Dob.length; x++){
			for(int y = 0; y < Dob[0].length; y++){
				Lon[x][y] = Math.round(Dob[x][y]);
			}
		}
		return Lon;
	}
	
	public long[][] getSign(final long Scale){
		long[][] Temp = new long[Input.length][];
		for(int i = 0; i<Temp.length; i++){
			Temp[i] = (new OneDimHaar(Input[i])).getSignInLevel(Scale);
		}
		long[][] Rot = new long[Temp[0].length][Temp.length];
		for(int x = 0; x <Temp.length; x++){
			for(int y = 0; y < Temp[0].length; y++){
				Rot[y][x] = Temp[x][y];
			}
		}

		long[][] RotWav = new long[Rot.length][];
		for(int i = 0; i<Rot.length; i++){
			RotWav[i] = (new OneDimHaar(Rot[i])).getSignInLevel(Scale);
		}
		long[][] RotWavRot = new long[RotWav[0].length][RotWav.length];
		for(int x = 0; x <RotWav.length; x++){
			for(int y = 0; y < RotWav[0].length; y++){
				RotWavRot[y][x] = RotWav[x][y];
			}
		}
		
		return RotWavRot;
	}
		
}
