package mjo.scan;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;

public class DataFileScaner2 extends StreamTokenizer{
	private String sourceFileName;
	private boolean loadCompleted;
	private BufferedReader bReader;
	public double[] values;
	private int numberOfColumns;
	private int line;

	public DataFileScaner2(String fileName) throws FileNotFoundException{
		super(new FileReader(fileName));
		values = new double[6];
		sourceFileName=fileName;
		loadCompleted=false;
		numberOfColumns = 0;
		line = 0;
		bReader = new BufferedReader(new FileReader(fileName));
		resetSyntax();
		wordChars((int)('0'),(int)('9'));
		wordChars((int)('e'),(int)('e'));
		wordChars((int)('E'),(int)('E'));
		wordChars((int)('-'),(int)('-'));
		wordChars((int)('+'),(int)('+'));
		wordChars((int)('.'),(int)('.'));
		whitespaceChars((int)(' '),(int)(' '));
		whitespaceChars((int)('\t'),(int)('\t'));
		whitespaceChars((int)(','),(int)(','));
		whitespaceChars((int)('\r'),(int)('\r'));

		eolIsSignificant(true);
		slashStarComments(false);
		slashSlashComments(false);
	}

	/**
	 * Parses the next line of reading file and sets values.
	 *
	 * @return the number of values of the line.
	 * @throws IOException if an io error occurs
	 */
	public int process() throws IOException{
		int i = 0, kind;
		boolean valid = true;
		line++;
		while((kind = nextToken())!=StreamTokenizer.TT_EOL){
			if(kind == StreamTokenizer.TT_EOF){
				loadCompleted=true;
				break;
			}

			valid = valid && (kind==StreamTokenizer.TT_WORD);

			if(i==6){
				valid = false;
			}

			if(valid){
				try{
					values[i++]=Double.parseDouble(sval);
				}
				catch(NumberFormatException nfe){
					valid = false;
				}
			}
		}

		if(numberOfColumns==0){
			numberOfColumns = i;
		}
		else if(i!=numberOfColumns){
			valid = false;
		}

		if(!valid)
			throw new InvalidDataFormException("invalid data format",sourceFileName,line);
		return i;
	}

	/**
	 * Tests if all data are loaded.
	 *
	 * @return true if all the data are loaded, otherwize false
	 */
	public boolean isLoadCompleted(){
		return loadCompleted;
	}

	/**
	 * Returns the source file name.
	 *
	 * @return the source file name
	 */
	public String getSourceFileName(){
		return sourceFileName;
	}
}
