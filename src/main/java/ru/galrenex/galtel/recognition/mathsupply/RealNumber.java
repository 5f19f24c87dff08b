/*
 * Wraps one Double as a matrix cell whose imaginary part is always zero; every arithmetic call
 * returns a new RealNumber and leaves both operands unchanged.
 */
package ru.galrenex.galtel.recognition.mathsupply;

import java.io.Serializable;

public class RealNumber extends MatrixElement implements Serializable{	
	private static final long serialVersionUID = 1L;
	
	private Double Value;
	
	public RealNumber(Double value){
		this.Value = value;
	}
	@Override
	public boolean equals(MatrixElement Sec) {
		// Casts the argument to RealNumber, so a cell of another subclass throws
		// ClassCastException; the match is exact, so 0.1+0.2 does not equal 0.3.
		return Value.equals(((RealNumber)Sec).Value);
	}
	@Override
	public double getAbs() {
		return Math.abs(Value);
	}
	@Override
	public MatrixElement getDivided(MatrixElement Sec) {
		// Operands must be exactly the same class; the other value is read through getRe.
		if (!this.getClass().equals(Sec.getClass()))
			throw new IllegalArgumentException(this.getClass()+" "+Sec.getClass());
		// Dividing by zero follows double rules and yields infinity or NaN instead of throwing.
		return new RealNumber(Value/Sec.getRe());
	}
	@Override
	public double getIm() {
		return 0;
	}
	@Override
	public MatrixElement getMultiply(MatrixElement Sec) {
		if (!this.getClass().equals(Sec.getClass())){
			throw new IllegalArgumentException(this.getClass()+" "+Sec.getClass());
		}
		return new RealNumber(Sec.getRe()*Value);
	}
	@Override
	public double getRe() {
		return Value;
	}
	@Override
	public MatrixElement getSquareRoot() {
		// A negative value gives NaN; for example, -4.0 returns NaN.
		return new RealNumber(Math.sqrt(Value));
	}
	@Override
	public MatrixElement getSubstract(MatrixElement Sec) {
		if (!this.getClass().equals(Sec.getClass())){
			throw new IllegalArgumentException();        
		}
		return new RealNumber(Value-Sec.getRe());
	}
	@Override
	public MatrixElement getSumm(MatrixElement Sec) {
		if (!this.getClass().equals(Sec.getClass())){
			throw new IllegalArgumentException();
		}
		return new RealNumber(Value+Sec.getRe());
	}
	@Override
	public String toString(){
		return Value.toString();
	}
	@Override
	public MatrixElement getZero() {
		return new RealNumber(0d);
	}
	@Override
	public MatrixElement getRandom() {
		// Values lie in [0, 10000), because Math.random returns [0, 1).
		return new RealNumber(Math.random()*10000);
	}
	@Override
	public MatrixElement getOne() {
		return new RealNumber(1d);
	}
}
