/*
 * Reports an empty line of a data file, naming file and line.
 */
package mjo.scan;

public class EmptyLineException extends InvalidDataFormException{

	public EmptyLineException(String fileName,int line){
		super("empty line",fileName,line);
	}
}
