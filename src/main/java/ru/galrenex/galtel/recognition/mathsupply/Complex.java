/*
 * Holds a complex number as a double real part and a double imaginary part, and implements the
 * MatrixElement arithmetic on it. Each arithmetic method reads the other operand only through
 * getRe and getIm, and returns a new Complex without changing this one.
 */
package ru.galrenex.galtel.recognition.mathsupply;

import java.io.Serializable;

public class Complex extends MatrixElement implements Serializable {
	private static final long serialVersionUID = 1L;


	double Re;
	double Im;
	
	@Override
	public Complex getZero() {
		return new Complex(0, 0);
	}

	public Complex(double Re) {
		this(Re, 0);
	}

	public Complex(double Re, double Im) {
		this.Re = Re;
		this.Im = Im;
	}

	public Complex() {
		this(0, 0);
	}

	/**
	 * Compares both parts with exact double equality, so values that differ only in the last bit
	 * after separate arithmetic are unequal.
	 */
	@Override
	public boolean equals(MatrixElement Sec) {
		return Im == Sec.getIm() && Re == Sec.getRe();
	}

	@Override
	public double getAbs() {
		return Math.sqrt(getRe()*getRe() + getIm()*getIm());
	}

	/**
	 * Multiplies numerator and denominator by the divisor's conjugate: (a+bi)/(c+di) = ((ac+bd) +
	 * (bc−ad)i)/(c²+d²). A zero divisor makes both parts non-finite.
	 */
	@Override
	public Complex getDivided(MatrixElement Sec) {
		double Denominator = Sec.getRe() * Sec.getRe() + Sec.getIm() * Sec.getIm();
		double Re = getRe() * Sec.getRe() + getIm() * Sec.getIm();
		double Im = getIm() * Sec.getRe() - getRe() * Sec.getIm();
		return new Complex(Re / Denominator, Im / Denominator);
	}

	@Override
	public double getIm() {
		return Im;
	}

	@Override
	public Complex getMultiply(MatrixElement Sec) {
		double Re = getRe() * Sec.getRe() - getIm() * Sec.getIm();
		double Im = getIm() * Sec.getRe() + getRe() * Sec.getIm();
		return new Complex(Re, Im);
	}

	@Override
	public double getRe() {
		return Re;
	}

	/**
	 * Principal root: the real part is √((|z|+a)/2) and the imaginary part is b/√(2(|z|+a)). For
	 * 3+4i, |z| = 5, which gives 2+i.
	 */
	@Override
	public MatrixElement getSquareRoot() {
		double modulus = getAbs();
		if(modulus == 0) return getZero();
		// A negative real has a purely imaginary root: sqrt(-4) = 2i
		if(modulus + getRe() == 0) return new Complex(0, Math.sqrt(modulus));
		double Re = Math.sqrt((getRe() + modulus) / 2);
		double Im = getIm() / (Math.sqrt(2 * (modulus + getRe())));
		return new Complex(Re, Im);
	}

	@Override
	public Complex getSubstract(MatrixElement Sec) {
		double Re = getRe() - Sec.getRe();
		double Im = getIm() - Sec.getIm();
		return new Complex(Re, Im);
	}
	
	@Override
	public Complex getSumm(MatrixElement Sec) {
		double Re = getRe() + Sec.getRe();
		double Im = getIm() + Sec.getIm();
		return new Complex(Re, Im);
	}

	/**
	 * Joins the parts with "+i", so a negative imaginary part prints as 3.0+i-2.0.
	 */
	@Override
	public String toString() {
		return Re + "+i" + Im; 
	}

	@Override
	public MatrixElement getRandom() {
		return new Complex(Math.random()*1000, Math.random()*1000);
	}

	@Override
	public Complex getOne() {
		return new Complex(1, 0);
	}

	public Complex getConj() {
		return new Complex(Re, -Im);
	}

	/**
	 * Starts from one and multiplies by this Power times, so a Power of 0 or below gives 1+0i.
	 */
	public Complex getInPower(int Power) {
		Complex answer = getOne();
		for (int i = 0; i < Power; i++) {
			answer = answer.getMultiply(this);
			
		}
		return answer;
	}

	
}
