package ru.galrenex.galtel.recognition.mathsupply;

import java.io.Serializable;
import java.util.Vector;

/**
 * Class used for compute SVD decomposition via Power method.
 * 
 * To create object you have to send original Matrix A to SVD class constructor. L vectors (as columns) are considered to
 * be left multipliers. S values are considered to be singular values. R vectors (as columns) are considered to be right
 * multipliers.
 * 
 */
public class SVD implements Serializable {

	private static final long serialVersionUID = 1L;
	
	Vector<Matrix> Ls;
	Vector<Matrix> Rs;
	Vector<MatrixElement> Ss;	
	private double Epsilon;

	/**
	 * Creates an object of SVD class, computing its three sequeces up to given number of members
	 * 
	 * @param A
	 *            original matrix we want to divide
	 * @param Iter
	 *            number of series members we want to compute
	 * @param epsilon
	 *            the precision, to which S-s are computed
	 */
	public SVD(Matrix A, int Iter, double epsilon) {
		// Each pass finds the dominant singular triple of the current residual, then subtracts S *
		// L * R' so the next pass finds the following one. An Iter of zero or less leaves all
		// lists empty.
		this.Epsilon = epsilon;
		Ls = new Vector<>();
		Rs = new Vector<>();
		Ss = new Vector<>();
		for (int i = 0; i < Iter; i++) {
			computeOneSVD(A);
			Matrix AN = Ls.lastElement().getMultiply(Rs.lastElement().getTransposed()).getMultiply(Ss.lastElement());
			A = A.getSubstracted(AN);
		}
	}

	public SVD(Matrix A, int Iter) {
		this(A, Iter, 0.01);
	}

	/**
	 * Computes and adds a one SVD vectors(so, actualy, one member of all series) to the object
	 * 
	 * @param A original matrix to be encoded by the object
	 */
	private void computeOneSVD(Matrix A) {
		// L starts as a column of ones sized to A's rows.
		Matrix L = new Matrix(Matrix.MatrixType.Column, A.getRows(), A.getElement(0, 0));
		L.fillWith(A.getElement(0, 0).getOne());

		Matrix R = null;
		MatrixElement SOld = null;
		MatrixElement S = A.getElement(0, 0).getZero();

		// Power iteration: R = A'L and L = AR, each scaled to unit length, repeated until S
		// changes by at most Epsilon. There is no cap on the number of passes.
		do {
			SOld = S;
			R = L.getTransposed().getMultiply(A).getTransposed();
			// A zero residual gives a zero module and NaN cells; NaN makes the loop test false, so
			// the loop ends.
			R = R.getDivided(R.getModule());
			L = A.getMultiply(R);
			L = L.getDivided(L.getModule());
			// S = L' * A * R, read from the 1 x 1 product.
			S = L.getTransposed().getMultiply(A).getMultiply(R).getElement(0, 0);
		} while (SOld.getSubstract(S).getAbs() > Epsilon);

		Ls.add(L);
		Rs.add(R);
		// Singular values are expected in non-increasing absolute order.
		assert(Ss.isEmpty()||S.getAbs() <= Ss.lastElement().getAbs()):S.getAbs()+" "+Ss.lastElement().getAbs();
		Ss.add(S);
		assert Ss.size() == Ls.size();
		assert Ss.size() == Rs.size();
	}

	/**
	 * Returns the given member of L sequence 
	 * 
	 * @param index
	 *            index of member to be returned 
	 */
	public Matrix getL(int index) {
		return Ls.get(index);
	}

	/**
	 * Returns the given member of R sequence 
	 * 
	 * @param index
	 *            index of member to be returned 
	 */
	public Matrix getR(int index) {
		return Rs.get(index);
	}

	/**
	 * Returns the given member of S sequence 
	 * 
	 * @param index
	 *            index of member to be returned 
	 */
	public MatrixElement getS(int index) {
		return Ss.get(index);
	}
	
	/**
	 * Returns a vector contaning all computed members of S-sequence
	 */
	public Vector<MatrixElement> getAllS() {
		// Returns the internal list, not a copy.
		return Ss;
	}

	/**
	 * Returns the number of members in series of sequences
	 */
	public int getSeqLength() {
		return Ss.size();
	}

	/**
	 * Returns the epsilon value, with which singular values are computed
	 */
	public double getEpsilon() {
		return Epsilon;
	}
}
