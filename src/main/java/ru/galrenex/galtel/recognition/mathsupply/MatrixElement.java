/*
 * Defines the arithmetic that a matrix cell must supply (sum, subtract, multiply, divide, square
 * root, zero, one and random), so matrix code can work on cells without knowing their concrete
 * number type.
 */
package ru.galrenex.galtel.recognition.mathsupply;

public abstract class MatrixElement {

	abstract public boolean equals(MatrixElement Sec);
	/**
	 * Builds minus one from the subclass's own zero and one as 0 - 1, so subclasses need not
	 * override it; for real cells this gives -1.0.
	 */
	public MatrixElement getNegativeOne() {
		return getZero().getSubstract(getOne());		
	}
	
	abstract public double getAbs();
	abstract public MatrixElement getDivided(MatrixElement Sec);
	abstract public double getIm();
	abstract public MatrixElement getMultiply(MatrixElement Sec);
	abstract public double getRe();
	abstract public MatrixElement getSquareRoot();
	abstract public MatrixElement getSubstract(MatrixElement Sec);	
	abstract public MatrixElement getSumm(MatrixElement Sec);
	abstract public String toString();
	abstract public MatrixElement getZero();
	abstract public MatrixElement getRandom();
	abstract public MatrixElement getOne();	
}
