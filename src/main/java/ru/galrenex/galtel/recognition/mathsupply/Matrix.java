package ru.galrenex.galtel.recognition.mathsupply;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Properties;

import ru.galrenex.galtel.recognition.supply.IORoutines;
import ru.galrenex.galtel.recognition.supply.XMLInterface;

/**
 * Dense matrix stored as Matr[row][col]. The column count is read from row 0, so every method
 * assumes at least one row and a rectangular array.
 */
public class Matrix implements Serializable {
	private static final long serialVersionUID = 1L;
	private MatrixElement Matr[][]; // the cells

	/**
	 * Kinds of vector-shaped matrices: a single row or a single column.
	 */
	enum MatrixType {
		Row, Column
	};

	/**
	 * Keeps the given array itself, not a copy, so later writes through either reference are seen
	 * by both.
	 */
	Matrix(MatrixElement[][] Matr) {
		this.Matr = Matr;
	}

	/**
	 * Each Double becomes a RealNumber. Mat must have at least one row, and every row is read only
	 * up to the length of row 0.
	 */
	public Matrix(Double[][] Mat) {
		this.Matr = new RealNumber[Mat.length][Mat[0].length];
		for (int i = 0; i < Matr.length; i++) {
			for (int j = 0; j < Matr[0].length; j++) {
				Matr[i][j] = new RealNumber(Mat[i][j]);
			}
		}
	}

	/**
	 * Creates a matrix and sets all its cells to zero
	 * 
	 * @param Rows
	 *            the number of matrix's rows
	 * @param Cols
	 *            the number of matrix's columns
	 */
	public Matrix(int Rows, int Cols, MatrixElement Type) {
		// Type only supplies the zero through getZero(); its own value is not stored.
		Matr = new MatrixElement[Rows][Cols];
		for (int r = 0; r < Rows; r++) {
			for (int c = 0; c < Cols; c++) {
				setElement(r, c, Type.getZero());
			}
		}
	}

	/**
	 * Creates a row or column matrix and sets all its cells to zero
	 * 
	 * @param Mt
	 *            whether the matrix is a row or a column
	 * @param length
	 *            the number of cells in the matrix
	 */
	public Matrix(MatrixType Mt, int length, MatrixElement Type) {
		// Column gives length x 1 and Row gives 1 x length; for example, Row with length 3 makes a
		// 1 x 3 matrix.
		int Rows = -1;
		int Cols = -1;
		if (Mt.equals(MatrixType.Column)) {
			Cols = 1;
			Rows = length;
		}
		if (Mt.equals(MatrixType.Row)) {
			Cols = length;
			Rows = 1;
		}
		Matr = new MatrixElement[Rows][Cols];
		for (int r = 0; r < Rows; r++) {
			for (int c = 0; c < Cols; c++) {
				setElement(r, c, Type.getZero());
			}
		}
	}

	/**
	 * Checks for equality of two matrices
	 * 
	 * @param Sec
	 *            the matrix we want to compare to
	 */
	public boolean equals(Matrix Sec) {
		// This overload takes a Matrix, so calls made through Object, such as collection lookups,
		// do not reach it.
		if (Sec.getRows() != getRows())
			return false;
		if (Sec.getColumns() != getColumns())
			return false;
		for (int r = 0; r < getRows(); r++) {
			for (int c = 0; c < getColumns(); c++) {
				if (!getElement(r, c).equals(Sec.getElement(r, c)))
					return false;
			}
		}
		return true;
	}

	/**
	 * Fills the matrix with the given constant
	 * 
	 * @param C
	 *            the constant to fill matrix with
	 */
	public void fillWith(MatrixElement C) {
		// Every cell receives the same C reference.
		for (int r = 0; r < getRows(); r++) {
			for (int c = 0; c < getColumns(); c++) {
				setElement(r, c, C);
			}
		}
	}

	/**
	 * Fills the matrix with random values
	 * 
	 * @param Type
	 *            the element whose type produces the random values
	 */
	public void fillWithRandom(MatrixElement Type) {
		for (int r = 0; r < getRows(); r++) {
			for (int c = 0; c < getColumns(); c++) {
				setElement(r, c, Type.getRandom());
			}
		}
	}

	/**
	 * Returns the matrix as an array of MatrixElement-s
	 */
	public MatrixElement[][] getAsArray() {
		// Returns the internal array, not a copy, so writes to it change this matrix.
		return Matr;
	}

	/**
	 * Returns the column with the given number as a matrix with only one column
	 * 
	 * @param ColumnNum
	 *            the number of column to return
	 */
	public Matrix getCol(int ColumnNum) {
		// Cell (0,0) only picks the element type for the zero fill; every cell is then
		// overwritten.
		Matrix Answer = new Matrix(getRows(), 1, getElement(0, 0));
		for (int r = 0; r < Answer.getRows(); r++) {
			Answer.setElement(r, 0, getElement(r, ColumnNum));
		}
		return Answer;
	}

	/**
	 * Returns the number of columns in matrix
	 */
	public int getColumns() {
		// Reads row 0, so a matrix with no rows throws ArrayIndexOutOfBoundsException here.
		return Matr[0].length;
	}

	/**
	 * Gets the covariance matrix for the matrix
	 */
	public Matrix getCovar() {
		// Each column is one sample x_k. The result is (1/N) * sum of x_k * x_k' minus m_x * m_x',
		// with N the column count, so 3 rows and 5 columns give a 3 x 3 matrix.
		Matrix c_x = getCol(0).getMultiply(getCol(0).getTransposed()); // c_x = x_1 * x_1'

		for (int c = 1; c < getColumns(); c++) {
			Matrix x_k = getCol(c);
			c_x = c_x.getSummed(x_k.getMultiply(x_k.getTransposed()));
		}
		// Scales the sum by 1/N; for example, N = 4 gives a factor of 0.25.
		c_x = c_x.getDivided(getColumnsAsElement());

		Matrix m_x = getMx();
		// c_x -= m_x * m_x'
		c_x = c_x.getSummed(m_x.getMultiply(m_x.getTransposed()).getMultiply(getElement(0, 0).getNegativeOne()));

		return c_x;
	}

	/**
	 * Returns the matrix devided by a constant
	 * 
	 * @param Sec
	 *            the constant we devide by
	 */
	public Matrix getDivided(MatrixElement Sec) {
		// Returns a new matrix and leaves this one unchanged.
		Matrix Answer = new Matrix(getRows(), getColumns(), getElement(0, 0));
		for (int r = 0; r < Answer.getRows(); r++) {
			for (int c = 0; c < Answer.getColumns(); c++) {
				Answer.setElement(r, c, getElement(r, c).getDivided(Sec));
			}
		}
		return Answer;
	}

	/**
	 * Returns the given cell if the matrix is in fact a vector
	 * 
	 * @param Coord
	 *            the coordinate of cell to return
	 */
	public MatrixElement getElement(int Coord) {
		// A 1 x 1 matrix takes the row branch, and both branches reach the same cell. A matrix
		// that is not a vector throws.
		if (isRow())
			return Matr[0][Coord];
		if (isColumn())
			return Matr[Coord][0];
		throw new IllegalArgumentException();
	}

	/**
	 * Returns the element with given coordinates
	 * 
	 * @param Row
	 * @param Col
	 */
	public MatrixElement getElement(int Row, int Col) {
		return Matr[Row][Col];
	}

	/**
	 * Gets the length of the vector (lenght of it aswell)
	 */
	public int getLength() {
		// A 1 x 1 matrix reports length 1.
		if (isColumn())
			return getRows();
		if (isRow())
			return getColumns();
		throw new IllegalArgumentException();
	}

	/**
	 * Gets the maximum absolute value in matrix
	 */
	public double getMaxAbs() {
		// Seeding with cell (0,0) avoids a sentinel value; the loop revisits that cell without
		// effect.
		double Res = getElement(0, 0).getAbs();
		for (int r = 0; r < getRows(); r++) {
			for (int c = 0; c < getColumns(); c++) {
				Res = Math.max(Res, getElement(r, c).getAbs());
			}
		}
		return Res;
	}

	/**
	 * Gets the module(length) of vector
	 */
	public MatrixElement getModule() {
		// Square root of the sum of squared cells; for example, (3, 4) gives 5.
		if (!isRow() && !isColumn())
			throw new IllegalArgumentException();

		MatrixElement Answer = getElement(0, 0).getZero();
		if (isRow()) {
			for (int i = 0; i < getColumns(); i++) {
				Answer = Answer.getSumm(getElement(0, i).getMultiply(getElement(0, i)));
			}
			return Answer.getSquareRoot();
		}
		if (isColumn()) {
			for (int i = 0; i < getRows(); i++) {
				Answer = Answer.getSumm(getElement(i, 0).getMultiply(getElement(i, 0)));
			}
			return Answer.getSquareRoot();
		}
		return null;
	}

	/**
	 * Returns the matrix multiplied to a constant
	 * 
	 * @param Sec
	 *            the constant we multiply by
	 */
	public Matrix getMultiply(MatrixElement Sec) {
		Matrix Answer = new Matrix(getRows(), getColumns(), getElement(0, 0));
		for (int r = 0; r < Answer.getRows(); r++) {
			for (int c = 0; c < Answer.getColumns(); c++) {
				Answer.setElement(r, c, getElement(r, c).getMultiply(Sec));
			}
		}
		return Answer;
	}

	/**
	 * Returns the result of the matrix(this) multipication to the other matrix(Sec)
	 * 
	 * @param Sec
	 *            the matrix we multiply by
	 */
	public Matrix getMultiply(Matrix Sec) {
		// Inner sizes must match, so r x n times n x k gives r x k; for example, 2 x 3 times 3 x 4
		// gives 2 x 4.
		if (getColumns() != Sec.getRows())
			throw new IllegalArgumentException("Trying to multiply " + getColumns() + " row to " + Sec.getRows() + " column matrices.");

		Matrix Answer = new Matrix(getRows(), Sec.getColumns(), getElement(0, 0));
		for (int r = 0; r < Answer.getRows(); r++) {
			for (int c = 0; c < Answer.getColumns(); c++) {
				MatrixElement Elem = RowToColumn(this, Sec, r, c);
				Answer.setElement(r, c, Elem);
			}
		}
		return Answer;
	}

	/**
	 * The number of columns as an element of the matrix's own type
	 */
	private MatrixElement getColumnsAsElement() {
		MatrixElement answer = getElement(0, 0).getZero();
		for (int c = 0; c < getColumns(); c++)
			answer = answer.getSumm(getElement(0, 0).getOne());
		return answer;
	}

	/**
	 * Returns matrix mean, where m_x(k) = MEAN{x(k)= x_k(n)}
	 */
	public Matrix getMx() {
		// Averages each row across all columns into one column; for example, the row (1, 2, 6)
		// gives 3.
		Matrix Answer = new Matrix(getRows(), 1, getElement(0, 0));
		for (int r = 0; r < Answer.getRows(); r++) {
			MatrixElement Value = getElement(0, 0).getZero();
			for (int c = 0; c < getColumns(); c++) {
				Value = Value.getSumm(getElement(r, c));
			}
			Value = Value.getDivided(getColumnsAsElement());
			Answer.setElement(r, 0, Value);
		}
		return Answer;
	}

	/**
	 * Return the row with the give number as a matrix with only one row
	 * 
	 * @param RowNum
	 *            the number of row to return
	 */
	public Matrix getRow(int RowNum) {
		Matrix Answer = new Matrix(1, getColumns(), getElement(0, 0));
		for (int c = 0; c < Answer.getColumns(); c++) {
			Answer.setElement(0, c, getElement(RowNum, c));
		}
		return Answer;
	}

	/**
	 * Returns the number of rows in matrix
	 */
	public int getRows() {
		return Matr.length;
	}

	/**
	 * Returns the substraction of two matrices
	 * 
	 * @param Sec
	 *            the matrix we substract
	 */
	public Matrix getSubstracted(Matrix Sec) {
		// Computes this + (-1) * Sec, with -1 taken from this matrix's element type. getSummed
		// checks that the shapes match.
		return getSummed(Sec.getMultiply(getElement(0, 0).getNegativeOne()));
	}

	/**
	 * Returns the sum of two matrices
	 * 
	 * @param Sec
	 *            the matrix we add
	 */
	public Matrix getSummed(Matrix Sec) {
		// Shapes must match exactly; there is no broadcasting.
		if (getRows() != Sec.getRows() || getColumns() != Sec.getColumns())
			throw new IllegalArgumentException();
		Matrix Answer = new Matrix(getRows(), getColumns(), getElement(0, 0));
		for (int r = 0; r < Answer.getRows(); r++) {
			for (int c = 0; c < Answer.getColumns(); c++) {
				MatrixElement Elem = getElement(r, c).getSumm(Sec.getElement(r, c));
				Answer.setElement(r, c, Elem);
			}
		}
		return Answer;
	}

	/**
	 * Returns the transposed matrix
	 */
	public Matrix getTransposed() {
		// Cell (r,c) of the result is cell (c,r) of this matrix, so 2 x 3 gives 3 x 2.
		Matrix Answer = new Matrix(getColumns(), getRows(), getElement(0, 0));
		for (int r = 0; r < Answer.getRows(); r++) {
			for (int c = 0; c < Answer.getColumns(); c++) {
				Answer.setElement(r, c, getElement(c, r));
			}
		}
		return Answer;
	}

	/**
	 * Checks whether the matrix has only one column
	 */
	public boolean isColumn() {
		// A 1 x 1 matrix is both a row and a column.
		if (getColumns() == 1)
			return true;
		return false;
	}

	/**
	 * Check whether the matrix has only one row
	 */
	public boolean isRow() {
		if (getRows() == 1)
			return true;
		return false;
	}

	/**
	 * Prints the matrix into consoe
	 */
	public void print() {
		System.out.println("Matrix:");
		for (int r = 0; r < getRows(); r++) {
			for (int c = 0; c < getColumns(); c++) {
				System.out.print(getElement(r, c) + " ");
			}
			System.out.println();
		}
	}

	/**
	 * Multiplies one row of a matrix to one column of another matrix
	 * 
	 * @param Matr1
	 *            the first matrix(containing a row)
	 * @param Matr2
	 *            the second matrix (containing a column)
	 * @param RowIn1
	 *            the number of row in first matrix
	 * @param ColIn2
	 *            the number of column in second matrix
	 */
	private static MatrixElement RowToColumn(Matrix Matr1, Matrix Matr2, int RowIn1, int ColIn2) {
		// Copies the row and the column into new matrices on every call, so each product cell
		// allocates O(n) elements.
		MatrixElement Answer = Matr1.getElement(0, 0).getZero();
		Matrix Row = Matr1.getRow(RowIn1);
		Matrix Col = Matr2.getCol(ColIn2);
		if (Row.getColumns() != Col.getRows())
			throw new IllegalArgumentException();
		for (int i = 0; i < Row.getColumns(); i++) {
			Answer = Answer.getSumm(Row.getElement(0, i).getMultiply(Col.getElement(i, 0)));
		}
		return Answer;
	}

	/**
	 * Sets the value of the element with given coordinates
	 * 
	 * @param Row
	 *            the row coordinate of element to be set
	 * @param Col
	 *            the column coordiante of element to be set
	 * @param matrixElement
	 *            the value elelemnt is assigned
	 */
	public void setElement(int Row, int Col, MatrixElement matrixElement) {
		// Stores the reference without a type check. Element classes such as RealNumber reject
		// mixed types in later arithmetic.
		Matr[Row][Col] = matrixElement;
	}

	/**
	 * Sets the value of the Real-t element with given coordinates
	 * 
	 * @param Row
	 *            the row coordinate of element to be set
	 * @param Col
	 *            the column coordiante of element to be set
	 * @param Value
	 *            the value elelemnt is assigned
	 */
	public void setElement(int Row, int Col, Double Value) {
		Matr[Row][Col] = new RealNumber(Value);
	}

	/**
	 * Returns a matrix of RealNumber-objects retrieved from XMLInterface
	 * 
	 * @param Xml
	 *            the interface to retrieve the object from
	 */
	public static Matrix convertFromXML(XMLInterface Xml) {
		// Expects "Dim" as [rows, columns] and properties "Row0" up to "Row{rows-1}", each holding
		// at least as many values as there are columns; extra values are ignored.
		int Dim[] = Xml.getIntArrayProperty("Dim");
		Double[][] Matr = new Double[Dim[0]][Dim[1]];
		for (int i = 0; i < Matr.length; i++) {
			Double[] Row = Xml.getDoubleArrayProperty("Row" + i);
			for (int j = 0; j < Matr[0].length; j++) {
				Matr[i][j] = Row[j];
			}
		}
		Matrix Answer = new Matrix(Matr);
		return Answer;
	}

	/**
	 * Square root of the sum of squared absolute values; for example, cells 3 and 4 give 5.
	 */
	public double getFrobeniousNorm() {
		double FrobeniousNorm = 0;
		for (int r = 0; r < getRows(); r++) {
			for (int c = 0; c < getColumns(); c++) {
				FrobeniousNorm += Math.pow(getElement(r, c).getAbs(), 2);
			}
		}
		FrobeniousNorm = Math.sqrt(FrobeniousNorm);
		assert FrobeniousNorm >= 0;		
		return (FrobeniousNorm);
	}

	/**
	 * Uses Java serialization of the whole matrix, so every cell's class must be Serializable.
	 * Errors are only printed, never thrown.
	 */
	public void saveToFile(String Path) {
		// сохраняем
		try (FileOutputStream fos = new FileOutputStream(Path);
			ObjectOutputStream oos = new ObjectOutputStream(fos)) {
			oos.writeObject(this);
			oos.flush();
			oos.close();
			IORoutines.printToConsole("Object saving");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the file cannot be read or holds something other than a Matrix; errors are
	 * only printed.
	 */
	public static Matrix loadFromFile(String Path) {
		Matrix cl = null;
		// читаем
		try (FileInputStream fis = new FileInputStream(Path);
			ObjectInputStream oin = new ObjectInputStream(fis)) {

			cl = (Matrix) oin.readObject();

			IORoutines.printToConsole("Object loading");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return cl;
	}

	/**
	 * Writes XML properties "Rows", "Columns" and one key per cell, such as R0C1 for row 0, column
	 * 1. Each cell's text is its toString() followed by a space. An I/O error is only reported on
	 * stderr.
	 */
	public void saveToTextFile(String Path) {

		Properties Prop = new Properties();
		Prop.setProperty("Rows", getRows() + "");
		Prop.setProperty("Columns", getColumns() + "");

		for (int r = 0; r < getRows(); r++) {
			for (int c = 0; c < getColumns(); c++) {
				Prop.setProperty("R" + r + "C" + c, getElement(r, c) + " ");
			}
		}
		try (FileOutputStream fos = new FileOutputStream(Path)) {
			Prop.storeToXML(fos, null);
		} catch (IOException e) {
			System.err.println("Error while saving file");
		}
	}

	/**
	 * Reads the layout written by saveToTextFile; every cell of the result is a RealNumber.
	 */
	public static Matrix loadFromTextFile(String Path) {
		XMLInterface XMLi = new XMLInterface();
		XMLi.CatchInfoFromKB(Path);
		Matrix Answer = new Matrix(XMLi.getIntProperty("Rows"), XMLi.getIntProperty("Columns"), new RealNumber(0d));
		for (int r = 0; r < Answer.getRows(); r++) {
			for (int c = 0; c < Answer.getColumns(); c++) {
				Answer.setElement(r, c, XMLi.getDoubleProperty("R" + r + "C" + c));
			}
		}
		return Answer;
	}	
}
