/*
 * Parses the asset question.xml with SAX into Question objects, appending them to the list given
 * to the constructor. loadQuestions connects this handler to the parser. startElement opens a
 * Question on each question tag and resets the text buffer on every tag, characters collects text,
 * and endElement stores that text in the current question's fields or answers, adding the question
 * to the list when its tag closes. The handler keeps currentQuestion and currentValue across these
 * callbacks, so it reads one document at a time.
 */
package com.quavitec.custom.quiz.parsers;

import android.content.Context;

import com.quavitec.custom.quiz.models.Answer;
import com.quavitec.custom.quiz.models.Question;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class XmlParser extends DefaultHandler{
	
	private Context context;
	private ArrayList<Question> myListOfQuestions;
	private Question currentQuestion;
	/**
	 * Holds the text since the most recent start tag; it is reset on every element, so at a leaf's
	 * end tag it holds just that leaf's text.
	 */
	private StringBuffer currentValue = null;
	
	public XmlParser(Context context, ArrayList<Question> myListOfQuestions) {
		
		this.context = context;
		this.myListOfQuestions = myListOfQuestions;
	}
	
	
	 @Override
	 public void startElement(String uri, String localName, String qName, Attributes attributes) {
		 
		 currentValue = new StringBuffer();
		 
		 int length = attributes.getLength();
		 
		 if(localName.equals("question")){
			 
			 currentQuestion = new Question();		 
		 
		  // Attributes are matched by qualified name; id and difficulty must be integers, or
		  // Integer.valueOf throws NumberFormatException, and other attributes are ignored.
		  for(int i=0; i<length;i++){

			  	String attName = attributes.getQName(i);
	
		  		
	                if(attName.equals("id")){
	                        currentQuestion.setId(Integer.valueOf(attributes.getValue(i)));
	                        
	                }else if(attName.equals("difficulty")){
	                	
	                        
	                		currentQuestion.setDifficulty(Integer.valueOf(attributes.getValue(i)));
	                }
	                	
		  }
		  
		 }
	    }
	 
	@Override
	public void endElement(String uri, String localName, String qName) {
        	    
            // Child tags fill the question opened last, so text, image, description and answer
            // tags must appear inside a question element.
            switch (localName) {
            case "text":
            	
            	currentQuestion.setText(currentValue.toString());
            	
                break;
            case "image":
               currentQuestion.setImage(currentValue.toString());
                break;
            case "descriptionImage":
                currentQuestion.setDescriptionImage(currentValue.toString());
                break;      
            case "description":
                currentQuestion.setDescriptionText(currentValue.toString());
                break;
            // Each correct or incorrect tag appends one Answer in document order, so a question
            // may hold any number of each.
            case "correct":            	
            	Answer ans1 = new Answer();
            	ans1.setIsCorrect(true);
            	ans1.setAnswerText(currentValue.toString());
            	currentQuestion.answers.add(ans1);
                break;
            case "incorrect":
            	Answer ansInc1 = new Answer();
            	ansInc1.setIsCorrect(false);
            	ansInc1.setAnswerText(currentValue.toString());
            	currentQuestion.answers.add(ansInc1);
                break;
            default:      
                break;
            }
       
        
        // A question is added only when its end tag closes, after all its children have filled it.
        if(localName.equals("question")){
        	myListOfQuestions.add(currentQuestion);
        }
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
	  // SAX may split one text run over several calls, so text is appended rather than replaced.
	  currentValue.append(ch, start, length);
	      
	}
	
	/**
    * Loads all questions in the xml.
    * @throws Exception xml parse exception.
    */
   public void loadQuestions() throws Exception {

   // Reads assets/question.xml as UTF-8 and closes it. The list is not cleared first, so a second
   // call appends duplicates.
   final SAXParserFactory spf = SAXParserFactory.newInstance();
   // getParser yields the SAX1 interface, which ParserAdapter wraps so that this handler receives
   // SAX2 startElement and endElement callbacks with local names set.
   final SAXParser sp = spf.newSAXParser();
   final Parser xr = sp.getParser();
   
   final ParserAdapter pa = new ParserAdapter(xr);

   pa.setContentHandler(this);
   
   try (InputStream stream = context.getResources().getAssets().open("question.xml")) {
      InputSource is= new InputSource(stream);
      // The stream is read as UTF-8.
      is.setEncoding("UTF-8");

      pa.parse(is);
   }
    }

}
