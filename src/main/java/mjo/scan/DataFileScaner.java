package mjo.scan;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.math.BigDecimal;

public class DataFileScaner extends StreamTokenizer{
	private String sourceFileName;
	private boolean loadCompleted;
	private BufferedReader bReader;

	public DataFileScaner(String fileName) throws FileNotFoundException{
		super(new FileReader(fileName));
		sourceFileName=fileName;
		loadCompleted=false;
		slashSlashComments(false);
		slashStarComments(false);
		wordChars((int)('+'),(int)('+'));
		eolIsSignificant(true);
		bReader = new BufferedReader(new FileReader(fileName));
	}

	/**
	 * Parses the next line of reading file, and returns the corresponding Point2D.Double.
	 *
	 * @return the corresponding Point2D.Double
	 * @throws EOFException if the end of the file is reached
	 * @throws EmptyLineException if the next line is empty
	 * @throws IOException if an io error occurs
	 */
	public Point2D.Double nextPoint() throws IOException{
		if(loadCompleted)
			throw new EOFException("load completed.");

		int xyIndex = 0,expIndex = 0,kind;
		double[] xy = new double[2];
		String[] expPart = new String[2];
		while((kind = nextToken())!=StreamTokenizer.TT_EOL){
			switch(kind){
				case StreamTokenizer.TT_NUMBER:
					if(xyIndex<2)
						xy[xyIndex]=nval;
					xyIndex++;
					break;
				case StreamTokenizer.TT_WORD:// exponent suffix of the preceding number, e.g. "E+3"
					if(expIndex<2){
						if(xyIndex == 2)
							expIndex = 1;
						expPart[expIndex] = sval;
					}
					expIndex++;
					break;
				case StreamTokenizer.TT_EOF:
					loadCompleted=true;
					if(xyIndex + expIndex == 0)
						throw new EOFException("load completed.");
					break;
			}
			if(loadCompleted)
				break;
		}

		if(xyIndex + expIndex == 0)
			throw new EmptyLineException(sourceFileName,lineno()-1);

		if( !( (xyIndex != 2) || (expIndex > 2) ) ){
			try{
				for(int i=0;i<2;i++)
					if(expPart[i]!=null)
						xy[i]=Double.valueOf(BigDecimal.valueOf(xy[i]).toPlainString()+expPart[i]).doubleValue();
			}
			catch(NumberFormatException ne){
				throw new InvalidDataFormException(ne.getLocalizedMessage(),sourceFileName,lineno()-1);
			}

			return new Point2D.Double(xy[0],xy[1]);
		}
		else
			throw new InvalidDataFormException("invalid data format",sourceFileName,lineno()-1);

	}

	/**
	 * Returns a Specified Legend or null if no one specified
	 *
	 * @return a Specified Legend or null if no one specified
	 */
	public String getLegendSpecified(){
		String legendSpecified=null;
		try{
			String oneLine=bReader.readLine();
			if(oneLine!=null && oneLine.startsWith("title:"))
				legendSpecified=oneLine.substring(6);
		}
		catch(IOException e){
			System.out.println("unkown error");
		}
		return legendSpecified;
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

	public static void main(String[] args){
		if(args.length!=1){
			System.out.println("please specify one data file");
			System.exit(0);
		}
		DataFileScaner scaner=null;
		try{
			scaner=new DataFileScaner(args[0]);
		}
		catch(IOException ie){
			ie.printStackTrace();
			return;
		}
		Point2D.Double p;
		while(!scaner.loadCompleted){
			try{
				p=scaner.nextPoint();
				System.out.println(p.x+","+p.y);
			}
			catch(EmptyLineException ee){
				System.err.println("skipped empty line "+ee.getCauseLine()+" of "+ee.getCauseFileName());
				continue;
			}
			catch(InvalidDataFormException ie){
				System.err.println("skipped invalid line "+ie.getCauseLine()+" of "+ie.getCauseFileName());
				continue;
			}
			catch(EOFException ee){
				System.out.println("loading completed...");
				break;
			}
			catch(IOException ie){
				ie.printStackTrace();
				continue;
			}
		}
	}
}
