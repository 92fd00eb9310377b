package mjo.scan;

import java.io.IOException;

public class InvalidDataFormException extends IOException{
	protected String causeString;
	protected String causeFile;
	protected int causeLine;

	public InvalidDataFormException(String word,String fileName,int line){
		super(word+" is found at "+line+" "+fileName);
		causeString=word;
		causeFile=fileName;
		causeLine=line;
	}

	/**
	 * Returns the invalid string which causes the exception
	 *
	 * @return the invalid string
	 */
	public String getCauseString(){
		return causeString;
	}

	/**
	 * the file which causes the exception
	 *
	 * @return the file which causes the exception
	 */
	public String getCauseFileName(){
		return causeFile;
	}

	/**
	 * Returns the line which causes the exception
	 *
	 * @return the line which causes the exception
	 */
	public int getCauseLine(){
		return causeLine;
	}
}
