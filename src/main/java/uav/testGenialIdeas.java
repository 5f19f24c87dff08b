/*
 * Fills n random values in [10000, 11000), computes their variance D1, and solves a quadratic for
 * a value x such that appending m copies of x leaves the variance at D1. Each root is then
 * appended in turn and the resulting variance printed.
 */
package uav;

import java.util.Arrays;

import ru.galrenex.galtel.recognition.mathsupply.MathRoutines;
import ru.galrenex.galtel.recognition.supply.IORoutines;

public class testGenialIdeas {

	public static void checkGenialIdeas(){
		//Check genial ideas
		int n = 10000;
		int m = 10000;
		double[] data = new double[n];
		for(int i = 0; i<n; i++){
			data[i] = Math.random()*1000+10000;
		}
		
		//Compute m more cof
		int k = m+n;
		
		double t = MathRoutines.getSumm(data);
		double f = MathRoutines.getSumm(MathRoutines.getInPower(data, 2));
		
		//Get D1 of data
		double D1 = MathRoutines.getVariance(data);
		IORoutines.printToConsole("Variance calc is ", D1);

		//Solve our eq
		double a = m*(k-m);
		double b = (-2*t*m);
		double c = k*f-D1*k*k-t*t;

		double discr = Math.sqrt(b*b-4*a*c);

		double x1 = (-b+discr)/(2*a);
		double x2 = (-b-discr)/(2*a);

		IORoutines.printToConsole("Values are",x1 + " " + x2);

		double[] added = Arrays.copyOf(data, n+m);
		Arrays.fill(added, n, n+m, x1);
		IORoutines.printToConsole("Variance x1 is ",MathRoutines.getVariance(added));

		Arrays.fill(added, n, n+m, x2);
		IORoutines.printToConsole("Variance x2 is ",MathRoutines.getVariance(added));
	}
	
	public static void main (String[] args) {
		
		checkGenialIdeas();
		
	}
}
