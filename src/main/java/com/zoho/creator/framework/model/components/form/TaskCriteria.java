/*
 * Decides whether a rule condition holds for a record's field values. The condition is made of
 * comparisons such as Age > 5 or Name.contains("x"), joined by &&, || and ! and grouped with
 * braces. One route takes all values at once in a map: a regular expression finds each comparison,
 * searchWithCondition judges it, its text is replaced by 1 or 0, and a two-stack evaluator reduces
 * the rest. The other route parses the condition once in the constructor into parsedString, which
 * has one slot per comparison, and conditionDictionary, which maps each field link name to its
 * comparisons; each executeRule(ZCRecordValue) call fills that field's slots, and the expression
 * is reduced only after every slot has been filled. The class also decides by form type whether
 * the rule may run, and carries a few plain values set by callers.
 */
package com.zoho.creator.framework.model.components.form;

import android.text.Html;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Instances keep state between calls on the per-field route: slot results, the checked count and
 * both evaluation stacks live in fields, so earlier calls affect later ones.
 */
public class TaskCriteria {
	
	/**
	 * Read by toString and by both evaluation routes; the parsing constructor may rewrite it with
	 * outer braces.
	 */
	private String condition="";
	/**
	 * Holds one link name per comparison, in the order the comparisons appear in condition.
	 * parseConditionString pairs the n-th comparison it flushes with entry n, and
	 * executeRule(ZCRecordValue) uses the list's size as the number of slots to wait for.
	 */
	private List<String> conditionFieldsLinkName = new ArrayList<String>();
	/**
	 * Read only by canExecuteNow, which maps 1, 2 and 3 to sets of form types; any other value
	 * lets the rule run on no form.
	 */
	private int executeOn;
	/**
	 * Matches one comparison. Group 1 is the link name, group 2 one character such as a space or
	 * the '.' before a method name, group 3 the operator and group 4 an optional space. Group 5 is
	 * the value: a braced list of quoted strings, one quoted string with backslash escapes, a
	 * number, true, false, null, not null or a relative date word. <= is still found after <
	 * because the regex backtracks when the value part fails.
	 */
	private final String patternForParseConditionString = "([\\w.]+?)( |.)(is|in|==|!=|<|<=|>|>=|startsWith|endsWith|contains)( |)(\\(\"[^\"\\\\]*(?:\\\\.[^\"\\\\]*)*\"(?:, *\"[^\"\\\\]*(?:\\\\.[^\"\\\\]*)*\")*\\)|\"[^\"\\\\]*(?:\\\\.[^\"\\\\]*)*\"|[0-9]*[.][0-9]*|[\\d]+|true|false|null|not null|yesterday|today|tomorrow|last [\\d]+ days|next [\\d]+ days|ago [\\d]+ days)";
	String one = "([\\w.]+?)( |.)(is|in|==|!=|<|<=|>|>=|startsWith|endsWith|contains)( |)(\\(\"[^\"\\\\]*(?:\\\\.[^\"\\\\]*)*\"\\)|\"[^\"\\\\]*(?:\\\\.[^\"\\\\]*)*\"|[0-9]*[.][0-9]*|[\\d]+|true|false|null|not null|yesterday|today|tomorrow|last [\\d]+ days|next [\\d]+ days|ago [\\d]+ days)";
	private final String patterForGetN = "(last|next|ago) ([\\d]+) (days|weeks|months|years)";
	/**
	 * Greedy, so group 2 runs from the first quote to the last: for ("a","b") it yields a","b, the
	 * form the in operator (code 72) later splits.
	 */
	private final String patternForGetStringBetweenQuotes ="(\"(.*)\")";
	
	@Override
	public String toString(){
		
		return condition;
		
	}
	/**
	 * Evaluates the whole condition from a map of link name to value, without the parsed state
	 * that the other executeRule overload uses; datePrefrence, when not null, overrides the form's
	 * date format for date comparisons.
	 */
	public boolean executeRule(HashMap<String,ZCRecordValue> recordAndLinkNameHashMap, String datePrefrence){
		
		return evaluateCondition(condition, recordAndLinkNameHashMap, datePrefrence);		
	}
	
	/**
	 * Each comparison found is judged on its own and its matched text is swapped for 1 or 0. For
	 * Age > 5 && Name == "x" with Age 7 and Name "y", the string becomes 1 && 0 and evaluates to
	 * false. A comparison whose link name is missing from the map counts as 0.
	 */
	private boolean evaluateCondition(String simpleExpression, HashMap<String,ZCRecordValue> recordAndLinkNameHashMap, String datePrefrence) {
    	boolean result = false;
    	try{
	    	
	    	// The matcher scans the original string; reassigning simpleExpression below does not
	    	// move it.
	    	Pattern compiledPattern = Pattern.compile(patternForParseConditionString);
	    	Matcher singleConditionMatcher = compiledPattern.matcher(simpleExpression);
	    	result = false;
	    	while (singleConditionMatcher.find()) 
	    	{
		        String key = singleConditionMatcher.group(1);  //fieldlinkname
		        String operator= singleConditionMatcher.group(3);  // operator
		        String value = singleConditionMatcher.group(5); //values compared with fieldvalue
		        // Quoted and braced values are cut to the text between their first and last quote,
		        // so "abc" becomes abc; numbers and words such as today pass through unchanged.
		        if(value.startsWith("(") || value.startsWith("\""))
		        {
			        Pattern pattern = Pattern.compile(patternForGetStringBetweenQuotes);
			        Matcher inConditionMap = pattern.matcher(value);
			        if (inConditionMap.find()) {
			        	value = inConditionMap.group(2);
		        	}
		        }
		        int operatorFromString = this.getOperatorFromString(operator);
		        // Group 3 holds only is here, so is null and is not null are recognised from the
		        // value and given codes 29 and 30; the value text null or not null stays in
		        // setValue.
		        if(operator.equals("is") && (singleConditionMatcher.group(5).equals("null") || singleConditionMatcher.group(5).equals("not null")))
		        	operatorFromString = singleConditionMatcher.group(5).equals("null") ? 29 : 30;
		        
		        ZCRuleCondition setValue = new ZCRuleCondition(value,operatorFromString);
		        ZCRecordValue fieldValue = recordAndLinkNameHashMap.get(key);
		        if(fieldValue != null)
		        	result = searchWithCondition(setValue,fieldValue,datePrefrence);
		        else
		        	result=false;
		        
		        // String.replace swaps every occurrence of the matched text, so a comparison
		        // written twice has both copies replaced at once, and a later match of the same
		        // text changes nothing.
		        simpleExpression = simpleExpression.replace(singleConditionMatcher.group(), result?"1":"0");
	    	}
	    	
	    	// By now the string should hold only 1, 0, braces, spaces and the logical operators.
	    	result = evaluateSimplifiedExpression(simpleExpression);	
	    	
    	}catch (Exception e){
    		// An exception is printed and swallowed, and result keeps the value of the last
    		// comparison judged before the failure, or false if none was judged.
    		e.printStackTrace();
    	}
        return result;
    }

    /**
     * Maps operator text to the codes searchWithCondition switches on: == and is share 18, != is
     * 19, < 20, > 21, <= 22, >= 23, startsWith 24, endsWith 25, contains 26 and in 72. Unknown
     * text gives -1, which no case in searchWithCondition handles, so that comparison is false.
     */
    private int getOperatorFromString(String operator) {
    	
    	if(operator.equals("=="))
    		return 18;
    	else if(operator.equals("!="))
    		return 19;
    	else if(operator.equals("<"))
    		return 20;
    	else if(operator.equals(">"))
    		return 21;
    	else if(operator.equals("<="))
    		return 22;
    	else if(operator.equals(">="))
    		return 23;
    	else if(operator.equals("is"))
    		return 18;
    	else if(operator.equals("in"))
    		return 72;
    	else if(operator.equals("contains"))
    		return 26;
    	else if(operator.equals("startsWith"))
    		return 24;
    	else if(operator.equals("endsWith"))
    		return 25;
    	else if(operator.equals("is null"))
    		return 29;
    	else
    		return -1;
    	
	}
	/**
	 * evaluateSimplifiedExpression passes the value popped first, which is the right operand, as
	 * b1 and the earlier value as b2. Any character other than & and | yields false.
	 */
	private static boolean applyOp(char op, boolean b1, boolean b2) {
        switch (op) {
        case '&':
            return b2 && b1;
        case '|':
            return b2 || b1;
        }
        return false;
    }
    
    // Returns true if 'op2' has higher or same precedence as 'op1',
    // otherwise returns false.
    private static boolean hasPrecedence(char op1, char op2) {
        // A brace on the stack stops the reduction, so operators inside a group wait for its ')'.
        if (op2 == '(' || op2 == ')') {
            return false;
        }
        // An | already on the stack is not applied before a new &, so && binds tighter. For 1 || 0
        // && 0 the & is reduced first to 0, then 0 || 1 gives 1.
        if (op1 == '&' && op2 == '|') {
            return false;
        }
        return true;
    }
    
    /**
     * Evaluates the modified expression string.
     * 
     * ie., it contains only operators and True or false. 0 (false) and 1 (true).
     */
    private static boolean evaluateSimplifiedExpression(String expressionString) {
    	
    	// values holds booleans; ops holds braces, ! and a single character for each && or ||. For
    	// 1 && (0 || !1), the ! turns the inner 1 into 0, 0 || 0 gives 0, and the final & gives 0.
    	// Other characters are ignored. An empty string makes the last pop throw
    	// EmptyStackException.
    	char [] tokens = expressionString.toCharArray();
        
        // Stack for values: 'values'
    	Stack<Boolean> values = new Stack<Boolean>();
        
        // Stack for Operators: 'ops'
    	Stack<Character> ops = new Stack<Character>();
        
        for (int i = 0; i < tokens.length; i++)
        {
            // Current token is a whitespace, skip it
            if (tokens[i] == ' ') {
                continue;
            }
            
          
            else if(tokens[i]=='1')
            {
            	values.push(true);
            }
            else if(tokens[i] =='0')
            {
            	values.push(false);
            }
            
            // Current token is an opening brace or a negation, push it to 'ops'
            else if (tokens[i] == '('  || tokens[i] == '!') {
                ops.push(tokens[i]);
            }
            
            // Closing brace encountered, solve entire brace
            else if (tokens[i] == ')') {
                // Reduces back to the matching '('; an unbalanced ')' makes peek throw
                // EmptyStackException.
                while (ops.peek() != '(')
                {
                	Character op = ops.peek();
	              if(op=='!')
	              {
	            	  boolean pop = values.pop();
	            	  values.push(!pop);
	              }
	              else{
	            	  values.push(applyOp(op, values.pop(), values.pop()));
	              }
	              ops.pop();
                }
                ops.pop();
            }
            
            // Current token is an operator.
            else if (tokens[i] == '&' ||tokens[i] == '|' )
            {
                // While top of 'ops' has same or greater precedence to current
                // token, which is an operator. Apply operator on top of 'ops'
                // to top two elements in values stack
                while (!ops.empty() && hasPrecedence(tokens[i], ops.peek())){
                    Character op = ops.pop();
                    if(op=='!')
                    {
                  	  boolean pop = values.pop();
                  	  values.push(!pop);
                    }
                    else{
                      values.push(applyOp(op, values.pop(), values.pop()));
                    }
                }
                
                // Push current token to 'ops'.
                ops.push(tokens[i]);
                // Skips the second character of && or ||, so each logical operator is pushed once.
                i++;
            }
        }
        
        // Applies what is left from the top of ops down: for 1 & 0 the & is applied to 1 and 0
        // here, leaving 0 on values.
        while(!ops.empty())
        {
        	Character op = ops.pop();
            if(op=='!')
            {
          	  boolean pop = values.pop();
          	  values.push(!pop);
            }
            else
            {
                values.push(applyOp(op, values.pop(), values.pop()));
            }
            
        }
        // The top value is the result; any values left below it are ignored.
        boolean  result = values.pop();
		return result;
	}
	
	/**
	 * Evaluates parsedString, in which every comparison slot already holds its result (1 or 0).
	 */
	private boolean evaluateExpressionInParseString() 
	{
		// Works on parsedString and the operandStack and operatorStack fields. Slots and '(' go to
		// operandStack as characters, & and | go to operatorStack, and each ')' reduces its group
		// through popUptoOpenBracesWithOperand. The outer braces added by parseConditionString
		// make the last ')' reduce everything: for ( 1 & 0 ) the top of operandStack ends as '0'.
		boolean result=false;
		int index = 0;
	      while(index < parsedStringLength)
	      {
	    	  char character = parsedString[index];
	    	  if(character == '(')
	    	  {
	    		  operandStack.push(character);
	    	  }
	    	  else if(character == ')')
	    	  {
	    		  popUptoOpenBracesWithOperand(operandStack, operatorStack);
	    	  }
	    	  else if(character == '&' || character == '|' || character == '!') 
	    	  {
	    		  // ! reads the next entry and pushes its inverse directly, and the index++ below
	    		  // steps past that entry, so !1 pushes 0. Any next entry other than '1',
	    		  // including '(' or an unfilled slot, is pushed as '1'.
	    		  if(character == '!')
	    		  {
	    			  index++;
	    			  character = parsedString[index];
	    			  char reversed = character == '1' ? '0' : '1';
	    			  operandStack.push(reversed);	    			 
	    		  }
	    		  else{
	    			  operatorStack.push(character);
	    		  }
	    			  
	    	  }
	    	  else
	    	  {
	    		  // Slot characters '1' and '0' land here; a slot whose comparison was never
	    		  // judged still holds ' '.
	    		  operandStack.push(character);
	    	  }
	    	  index++;
	      }
       // Without braces, as for a single comparison, the one slot is the only entry and is popped
       // directly.
       if(operandStack.pop() == '1')
	   {
    	   result = true;
       }
     	   
     	return result;
	}

	/**
	 * Pops operands until the matching '(' is reached, combining pairs with operators taken from
	 * operatorStack. Within one brace && is applied before ||: for 1&0|1 it first
	 * computes 1&0 and then 0|1.
	 */
	private void popUptoOpenBracesWithOperand(Stack<Character> hierarchyStack, Stack<Character> operatorStack) 
	{
		
		// Works from the top of hierarchyStack. If the entry under the top is '(', the group held
		// one value, so the brace is removed and that value pushed back. Otherwise one operator is
		// popped and the pair combined, recursing until the '(' is consumed. For 1|0&1 the & is
		// met first and gives 0; the | branch then reduces the left side to 1 and pushes 1 || 0,
		// which is 1.
		char rightSide = (char)hierarchyStack.pop();
		char leftSide = (char)hierarchyStack.pop();
		
		if(leftSide == '(')
		{
			hierarchyStack.push(rightSide);
		}
		else 
		{
			boolean b1 = leftSide == '1';
			boolean b2 = rightSide == '1';
			boolean result = false;
			char pop = operatorStack.pop();
			if(pop == '|')
			{
				// Everything before the last || is reduced first, then combined with its right operand.
				hierarchyStack.push(leftSide);
				this.popUptoOpenBracesWithOperand(hierarchyStack, operatorStack);
				boolean leftResult = (char)hierarchyStack.pop() == '1';
				hierarchyStack.push(leftResult || b2 ? '1' : '0');
				return;
			}
			switch (pop) {
			case '&':
				result =  b1 && b2;
				break;
			case '|':
				result =  b1 || b2;
				break;
			}
			if((char)hierarchyStack.peek() == '(')  //for removing open braces.
			{
				hierarchyStack.pop();
				hierarchyStack.push(result?'1':'0');
			}
			else
			{
				hierarchyStack.push(result?'1':'0');
				this.popUptoOpenBracesWithOperand(hierarchyStack, operatorStack);
			}
			return;
		}
		
	}

	  /**
	   * True when substring begins with contains(, startsWith( or endsWith(, case-sensitively; the
	   * length tests keep substring from throwing on short text.
	   */
	  private boolean checkConditionString(String substring) {
		  return (substring.length() >= "contains(".length()
              && substring.substring(0, "contains(".length())
              .equals("contains("))
     || (substring.length() >= "startsWith(".length()
             && substring.substring(0, "startsWith(".length())
             .equals("startsWith("))
     || (substring.length() >= "endsWith(".length()
             && substring.substring(0, "endsWith(".length())
             .equals("endsWith("));
		  
	}
	  
	/**
     * Splits the condition into its single comparisons and registers each of them in conditionDictionary.
     * parsedString keeps the braces and logical operators and gets one slot per comparison,
     * where the result of that comparison (1 or 0) is written later.
     */
	private	void parseConditionString()
	{
		// Any compound condition is wrapped in braces, so the final ')' flushes the last
		// comparison and the evaluation ends with one reduced value; a single comparison is
		// flushed after the loop instead.
		if(condition.contains("||") || condition.contains("&&"))
		{
			this.condition = "("+condition+")";
		}
		char [] tokens = condition.toCharArray();
		int tokensLength = tokens.length;
		
        // Current index we are on in the string representation of the expression
        int i = 0;
        
        int j=0;
    	int k=0;
    	int numCtr=0;
    	// onSubScript is true from a '.' that starts contains(, startsWith( or endsWith( until
    	// that call closes, so the call's braces stay in the comparison text instead of becoming
    	// groups.
    	boolean onSubScript = false;
    	char operator;
    	// Toggled by each unescaped double quote; while set, spaces, braces and logical operators
    	// are kept as comparison text.
    	boolean isInsideTwoPairOfQuotes = false;
    	// Both buffers are sized to the whole condition. Unused tail entries stay '\0' and are
    	// never read: parsedString is read only up to parsedStringLength, and
    	// parseExpressionString strips them from the comparison text.
    	parsedString = new char[condition.length()];
    	expressionString = new char[condition.length()];
        for(i=0;i< tokensLength ;i++)
        {
            operator = tokens[i];
            // nextChar is '\0' at the end of the text, so the lookahead checks need no bounds
            // test.
            char nextChar = i + 1 != tokensLength ? tokens[i + 1] : '\0';
            //Check if token space is not found and though is part of something like ->"database name"
            if(operator != ' ' || isInsideTwoPairOfQuotes)
            {
            		
            	if (operator == '(' && !onSubScript && !isInsideTwoPairOfQuotes)
            	{
            		parsedString[j]=(operator);
            		j++;
            	}
             
            else if( (( operator == ')' || isLogicalOperator(operator,nextChar) )) && !isInsideTwoPairOfQuotes)
            {
            		if(!onSubScript)
                	{
                		// If the last entry written to parsedString is '(', this ')' and that '('
                		// are dropped as a pair. Any pending comparison text stays in
                		// expressionString and is flushed by the next operator or ')', or by the
                		// single-field step after the loop. This is how key in ("a","b") loses its
                		// braces.
                		if(j!=0 && operator == ')' && parsedString[j-1] == '(')
                		{
                			StringBuilder deleteCharAt = new StringBuilder().append(new String(parsedString)).deleteCharAt(j-1);
                			
                			parsedString = deleteCharAt.toString().toCharArray();
                			j--;
                		}
                		else
                		{
	            		// k counts buffered characters, so a logical operator right after '(' or
	            		// ')' flushes nothing and is only recorded.
	            		if(k!=0)
	                		{	
	                			String string = new String(this.expressionString);
	                			// The n-th comparison flushed is paired with the n-th link name.
	                			// j, the slot about to be written, is stored in its
	                			// ZCRuleCondition so that setFieldValueAndEvaluate can later write
	                			// 1 or 0 there.
	                			this.parseExpressionString(string, this.conditionFieldsLinkName.get(numCtr), j);
	                			numCtr++;
		                		//creating index j in parsedString
		                		parsedString[j]=' ';
		                		j++;
	                			int p01;
		                		// Zeroing the used part empties the buffer for the next
		                		// comparison.
		                		for(p01=0;p01<k;p01++)
		                		{
		                			expressionString[p01]=0;
		                		}
		                		
	                			k=0;
	                		}
	                		
	                		
	                		//storing the operator also to the parsedString
	                		parsedString[j]=(operator);
	                		j++;
	                			
	                		if(operator == '&' || operator == '|')
	                		{
	                			//skip the second character of "&&" or "||"
	                			i++;
	                		}
	                		
                		}
            		}
                	else
                	{
                		// Inside a method call, the first ')' or logical operator is kept as
                		// comparison text and ends the call.
                		expressionString[k] = operator;
                		onSubScript= false;
                    	k++;
                	}
            	
             }
            else
            {
                	// Testing the next letter first avoids the substring for most dots; a dot in a
                	// path such as Sub.Field does not start a call.
                	if(operator == '.' && (nextChar == 'c' || nextChar == 's' || nextChar == 'e') && checkConditionString(condition.substring(i+1)) && !isInsideTwoPairOfQuotes)
                	{
                		onSubScript = true;
                	}
                	// Check if string is between two pair of quotes
                	else if(operator == '"')
                	{
                		// An escaped quote never reaches this branch, so it does not toggle
                		// quoting.
                		isInsideTwoPairOfQuotes = !isInsideTwoPairOfQuotes;
                	}
                	else if(operator == '\\')  //escape sequence, the next character is consumed
                	{
                		// The backslash and the character after it become one character: \" gives
                		// a quote, \\ a backslash, \n a newline and \t a tab. The newline and tab
                		// are later removed by the control-character filter in
                		// parseExpressionString. For any other pair the backslash is kept and the
                		// following character is skipped.
                		if (nextChar == '"') {
							operator = '"';
						}
                		else if (nextChar == '\\') {
							operator = '\\';
						}
                		else if (nextChar == 'n') {
							operator = '\n';
						}
                		else if (nextChar == 't') {
							operator = '\t';
						}
                		i += 1;
                	}
                		
                    // Every other character outside spaces, including the '.', quotes and
                    // method-call braces, is appended to the comparison text.
                    expressionString[k] = operator;
                    k++;
            }
            
            
            }
            
        }
        // A single comparison gets no closing ')' from added braces, so it is flushed here; this
        // is done only when exactly one link name was given.
        if(this.conditionFieldsLinkName.size()==1)
        {
        	String string = new String(this.expressionString);
        	this.parseExpressionString(string, this.conditionFieldsLinkName.get(numCtr), j);
        	
        	//creating index j in parsedString
        	parsedString[j]=' ';
        	j++;
        }
        // Only entries before parsedStringLength are read during evaluation.
        parsedStringLength = j;
	}
	
	
	
	
	
	/**
	 * && and || count only as pairs; ! counts unless it starts !=, which stays part of a
	 * comparison.
	 */
	private boolean isLogicalOperator(char operator,char nextChar) {
		
		boolean result=false;
		if( (operator == '!' && nextChar!='=') || (operator == '&' && nextChar=='&') || (operator == '|' && nextChar=='|'))
		{
			result=true;
		}
		return result;
		
	}
	
	/**
	 * Classifies one comparison text, with spaces already removed, and registers it for key at
	 * slot letterCtr. Aisnull gives code 29; Age>=18 gives 23 with value 18; Name=="x" gives 18
	 * with value x; Name.startsWith("ab") gives 24 with value ab.
	 */
	private void parseExpressionString(String string,String key,int letterCtr) {
		
		// Removes the '\0' padding left by parseConditionString, together with any other control
		// characters.
		string = string.replaceAll("[\\x00-\\x1F]", "");
		
		char operations[]=string.toCharArray();
		int operationsLength=operations.length;
		String value="";
		int operatorIndex=0;
		int indexOfOperatorStart=0;
		int indexOfOperatorEnd=0;
		boolean nullCondition = true;
	
		// Only the part of the link name before the first '.' is used as the dictionary key;
		// setFieldValueAndEvaluate looks conditions up by field name, which must equal this part.
		if(key.contains("."))
		{
			String[] split = key.split("\\.");
			key = split[0];
		}
		
		{
			// Without these checks, a text such as Aisnotnull has no operator character and would
			// be registered as == true below.
			if(string.endsWith("isnull"))
				this.updateCondtionDictionaryWithKey(key, "",29,letterCtr);
			else if(string.endsWith("isnotnull"))
				this.updateCondtionDictionaryWithKey(key, "",30,letterCtr);
			// key in ("a","b") arrives as keyin"a","b", its braces dropped, and maps to code 72.
			else if(string.startsWith(key + "in\""))
				this.updateCondtionDictionaryWithKey(key, string.substring(string.indexOf("\"") + 1, string.lastIndexOf("\"")),72,letterCtr);
			else{
				
				// Scans for the first character that can start an operator. A '.' not followed by
				// one of the three method names gives 0 and the scan moves on, as in Sub.Field==1,
				// which yields 18 with value 1.
				while(operatorIndex< operationsLength)
				{
					char operator = operations[operatorIndex];
					if(isOperator(operator))
					{
						nullCondition = false;
						int tempOperatorIndex=operatorIndex+1;
						int operator2 = determineWhichConditionOperatorUsingFirstCharacter(operator,string.charAt(tempOperatorIndex),string.substring(tempOperatorIndex));
						if(operator2 != 0)
						{
							 // A quoted value wins over position: the text between the first and
							 // last double quote is taken, or failing that between single quotes,
							 // wherever the operator was.
							 if( (indexOfOperatorStart = string.indexOf("\"")) != -1)
							 {
								 indexOfOperatorStart+=1;
								 indexOfOperatorEnd = string.lastIndexOf("\"");
							 }
							 else if( (indexOfOperatorStart = string.indexOf("'")) != -1)
							 {
								 indexOfOperatorStart+=1;
								 indexOfOperatorEnd = string.lastIndexOf("'");
							 }
							 else
							 {
								 // value starts after the operator, which is one character long for < and >
								 indexOfOperatorStart = operator2 != 20 && operator2 != 21 ? operatorIndex + 2 : tempOperatorIndex;
								 indexOfOperatorEnd= string.length();
								 
							 }
							 
							 value = string.substring(indexOfOperatorStart, indexOfOperatorEnd);
							 // This placeholder value is replaced by the first e-mail address of
							 // the current user fetched below; if that call fails or returns null,
							 // the placeholder stays as the value.
							 if(value.equals("zoho.loginuserid")){
								 ZOHOUser zohoUser = null;
								try {
									zohoUser = ZOHOCreator.getZohoUser(false);
								} catch (ZCException e) {
									e.printStackTrace();
								}
								 if(zohoUser!=null){
									value = zohoUser.getEmailAddresses().get(0);
									 
								 }
							 }
							
						// Only the first operator found is registered; the break stops the scan.
						updateCondtionDictionaryWithKey(key, value, operator2,letterCtr);
						break;
						}
					}
					
				operatorIndex++;	
				}
				// A text with no operator character at all, such as a bare field name Flag, is
				// registered as == true.
				if(nullCondition){
					this.updateCondtionDictionaryWithKey(key, "true",18,letterCtr);
				}
			}
		}
		
	}
	/**
	 * Appends rather than replaces, so two comparisons on one field, as in Age>1&&Age<9, share one
	 * list with different slots.
	 */
	private void updateCondtionDictionaryWithKey(String key, String value,
			int comparisonValue,int letterCtr) {
		
		ZCRuleCondition conditionToUpdate = new ZCRuleCondition(value,comparisonValue); 
		conditionToUpdate.indexInParseString=letterCtr;
		List<ZCRuleCondition> listOfConditions = conditionDictionary.get(key);
		if (listOfConditions == null) {
			listOfConditions = new ArrayList<ZCRuleCondition>();
		}
		listOfConditions.add(conditionToUpdate);
		conditionDictionary.put(key,listOfConditions);
	}

	/**
	 * Only the first character of each operator is listed;
	 * determineWhichConditionOperatorUsingFirstCharacter reads the next one.
	 */
	private boolean isOperator(char operator) {
		return operator == '.' || operator == '=' || operator == '<' || operator == '>' || operator == '!' ;
	}

	/**
	 * Picks the code from the operator's first character, using nextChar and subString for
	 * two-character operators and method names: '=' alone covers ==, and '<' followed by '=' gives
	 * 22. A result of 0 means no operator starts here.
	 */
	private int determineWhichConditionOperatorUsingFirstCharacter(char operator,char nextChar,String subString) {
		
		switch(operator)
		{
			case '=':
					return 18;
			case '!':
				   return 19;
			case '<':
					if(nextChar=='=')
					 return 22;
					return 20;
			case '>':
					if(nextChar=='=')
						 return 23;
					return 21;
			// The first letter matches in either case, but the method name that follows must match
			// exactly, so .StartsWith( gives 0.
			case '.':
				switch(nextChar)
				{
				case 's':
				case 'S':
					 if((subString.length() >= "startsWith(".length() && subString.substring(0,"startsWith(".length()).equals("startsWith(")))
						 return 24;
					 else
						 return 0;
				case 'e':
				case 'E':
					 if(subString.length() >= "endsWith(".length() && subString.substring(0,"endsWith(".length()).equals("endsWith("))
						 return 25;
					 else
						 return 0;
				case 'C':
				case 'c':
					 if(subString.length() >= "contains(".length() && subString.substring(0,"contains(".length()).equals("contains("))
						 return 26;
					 else
						 return 0;	
						
				}
			
			
		}
		return 0;
	}
	/**
	 * executeOn 1 accepts form types 1, 2 and 5; executeOn 2 accepts only type 3; executeOn 3
	 * accepts all four. Every other value returns false.
	 */
	public boolean canExecuteNow(ZCForm currentForm) {
		if(executeOn == 1)
		{
			return currentForm.getFormType() == 1 
					|| currentForm.getFormType() == 2 
					|| currentForm.getFormType() == 5;
		}
		else if(executeOn == 2)
		{
			return currentForm.getFormType() == 3;
		}
		else if(executeOn == 3)
		{
			return currentForm.getFormType() == 1 
					|| currentForm.getFormType() == 2 
					|| currentForm.getFormType() == 5
					|| currentForm.getFormType() == 3;
		}
		
		return false;
	}
	/**
	 * Parsing runs here, so conditionDictionary and parsedString are ready before the first
	 * executeRule(ZCRecordValue) call. condition is wrapped in braces first when it contains && or
	 * ||, which toString then shows.
	 */
	public TaskCriteria(String condition,
			List<String> conditionFieldsLinkName, int executeOn) {
		this.condition=condition;
		this.conditionFieldsLinkName=conditionFieldsLinkName;
		this.executeOn=executeOn;
		parseConditionString();
	}
	
	/**
	 * Feeds one field's value into its comparisons. Until the number of checked comparisons
	 * reaches the number of link names (one per comparison), it answers false; after that the
	 * whole parsedString is reduced. Exceptions during that reduction are printed and give false.
	 */
	public Boolean executeRule(ZCRecordValue zcRecordValue, String datePrefrence) {
		
		ZCField field = zcRecordValue.getField();
		
		setFieldValueAndEvaluate(zcRecordValue,  datePrefrence);
		boolean result = false;
		
		
		if(numberOfFieldsChecked >= conditionFieldsLinkName.size())
		{
			try {
				result = evaluateExpressionInParseString();
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
		else if(shouldExecuteOppsTask)
		{
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Conditions are looked up by the field's name, which must equal the key taken from the link
	 * name at parse time; a field with no comparisons changes nothing.
	 */
	private void setFieldValueAndEvaluate( ZCRecordValue value, String datePrefrence) {
		
		ZCField field = value.getField();
		List<ZCRuleCondition> listOfConditions = conditionDictionary.get(field.getFieldName());
		if(listOfConditions != null)
		{
			for (int i = 0; i < listOfConditions.size(); i++) {
				ZCRuleCondition condition = listOfConditions.get(i);
					
				// An empty number value un-checks the comparison, so executeRule answers false
				// again until a valid value arrives; the slot keeps its last result.
				if(!isHasValidValue(value))
				{
					if(condition.isChecked)
					{
						numberOfFieldsChecked--;
						condition.isChecked=false;
					}
					shouldExecuteOppsTask = true;
					continue;
				}
				condition.result = searchWithCondition(condition,value,datePrefrence);
				// Writes '1' or '0' at the slot recorded during parsing. Repeated calls overwrite
				// it, and numberOfFieldsChecked counts each comparison once.
				parsedString[condition.indexInParseString] = Integer.toString(condition.result?1:0).charAt(0);
				if(!condition.isChecked)
				{
					condition.isChecked = true;
					numberOfFieldsChecked++;
				}
			}
		}
	}
	
	// An empty value is only invalid for plain number type fields.
	private boolean isHasValidValue(ZCRecordValue value) {
		return ZCFieldType.isChoiceField(value.getField().getType())
				|| ZCFieldType.isCompositeField(value.getField().getType())
				|| !value.getValue().equals("")
				|| (value.getField().getType() != ZCFieldType.NUMBER
				&& value.getField().getType() != ZCFieldType.AUTO_NUMBER
				&& value.getField().getType() != ZCFieldType.PERCENTAGE
				&& value.getField().getType() != ZCFieldType.CURRENCY
				&& value.getField().getType() != ZCFieldType.DECIMAL);
	}

	/**
	 * Judges one comparison against one field value by field type. Numbers compare as doubles and
	 * decision check boxes against true or false. Choice, name, address and other text fields
	 * compare as strings, and date fields by date differences. A hidden or disabled field gives
	 * false in the numeric, check box and date branches, and an empty string as its value in the
	 * text branch.
	 */
	private boolean searchWithCondition(ZCRuleCondition condition,ZCRecordValue value,String datePrefrence)
	{
		ZCField field = value.getField();
		String conditionValue = condition.getValue();
		
		//checking for null and notnull condition for number type fields.
		if(ZCFieldType.isNumberField(field.getType()) || field.getType() == ZCFieldType.AUTO_NUMBER || (field.getType() == ZCFieldType.FORMULA && (condition.getOperator()==21 || condition.getOperator()==23 || condition.getOperator()==22 || condition.getOperator()==20)))
		{
			// setOperator changes the shared ZCRuleCondition, so after the first call its code
			// stays 29 or 30.
			if(conditionValue.equalsIgnoreCase("null"))
				condition.setOperator(29);
			else if(conditionValue.equalsIgnoreCase("not null"))
				condition.setOperator(30);
		}
			
		boolean result=false;
		
			// Entered only for non-empty values of number-like types; an empty number value falls
			// through to the text branch, where code 29 sees an empty string. Example: value 12.5
			// with code 21 and condition 10 gives true.
			if(!ZCFieldType.isChoiceField(field.getType()) && !ZCFieldType.isCompositeField(field.getType()) && !value.getValue().equals("") && (ZCFieldType.isNumberField(field.getType()) || field.getType() == ZCFieldType.AUTO_NUMBER || (field.getType() == ZCFieldType.FORMULA && (condition.getOperator()==21 || condition.getOperator()==23 || condition.getOperator()==22 || condition.getOperator()==20))))
			{
					if(!field.isHidden() && !field.isDisabled())
					{
						switch(condition.getOperator())
						{
						case 21:
							// Double.parseDouble throws NumberFormatException for non-numeric text
							// in either value, and nothing in this method catches it.
							if(Double.parseDouble(value.getValue()) > Double.parseDouble(conditionValue)){
							result=true;
							}
							break;
						case 23:
								if(Double.parseDouble(value.getValue()) >= Double.parseDouble(conditionValue))
								{
								result=true;
								}
								break;
								
						case 22: 
								if(Double.parseDouble(value.getValue()) <= Double.parseDouble(conditionValue))
								{
								result=true;
								}
								break;
							
						case 18:
							
							if(Double.parseDouble(value.getValue()) == Double.parseDouble(conditionValue))
							{
							result=true;
							}
							break;
							
						case 19:  
							
							if(Double.parseDouble(value.getValue()) != Double.parseDouble(conditionValue))
							{
							result=true;
							}
							break;
						case 20: 
							if(Double.parseDouble(value.getValue()) < Double.parseDouble(conditionValue))
							{
							result=true;
							}
							break;
						case 29:  
								if(value.getValue().length()==0){
									result=true;
								}
							
							break;
						case 30:   //exists //not exists
								if(value.getValue().length()!=0){
									result=true;
								}
							break;
								
						}
					}	
			}
				else if(field.getType() == ZCFieldType.DECISION_CHECK_BOX)
				{
					if(!field.isHidden() && !field.isDisabled())
					{
						// Any condition value containing true compares against "true", anything
						// else against "false", ignoring case. Only code 18 is handled, so != on a
						// check box gives false.
						String compareBoolVal = conditionValue.contains("true")?"true":"false";
						if(condition.getOperator() == 18)
						{
							result = value.getValue().equalsIgnoreCase(compareBoolVal);
						}
					}
					else
						result = false;
				}
				else if(field.getType() != ZCFieldType.DATE && field.getType() != ZCFieldType.DATE_TIME)
				{
					
					String fieldValue = null;
					ArrayList<String> multiValue = new ArrayList<String>();
					// Choice fields compare the choice key when the field is a lookup and the
					// choice value otherwise, with HTML decoded by Html.fromHtml.
					if(ZCFieldType.isChoiceField(field.getType()))
					{
						if(!field.isHidden() && !field.isDisabled())
						{
							
							if(ZCFieldType.isMultiChoiceField(field.getType()))
							{
								List<ZCChoice> choiceValues = value.getChoiceValues();
								for(int i = 0; i < choiceValues.size(); i++)
								{
									ZCChoice choice = choiceValues.get(i);
									
									if(field.isLookup())
									{
										multiValue.add(Html.fromHtml(choice.getKey()).toString());
									}
									else
									{
										multiValue.add(Html.fromHtml(choice.getValue()).toString());
									}
								}
								
							}
							else
							{
								if(value.getChoiceValue() != null)
								{
									if(field.isLookup())
									{
										fieldValue = Html.fromHtml(value.getChoiceValue().getKey()).toString();
									}
									else
									{
										fieldValue = Html.fromHtml(value.getChoiceValue().getValue()).toString();
									}
								}
								else
								{
									fieldValue = "";
								}
								
								
							}
								
						}
						else
						{
							multiValue.clear();
							fieldValue = "";
						}
					}
					else{
						if(!field.isHidden() && !field.isDisabled())
						{
							if(field.getType().equals(ZCFieldType.NAME))
							{
								// Name and address fields take the one sub-field whose label
								// equals the sub-field link name in the field's rule; fieldValue
								// stays null if no label matches.
								String linkNameMatch = field.getFieldRule().getConditionFieldsSubFieldLinkName();
								
								if(linkNameMatch.equals(field.getPrefixLabelName())){
									fieldValue = value.getPrefixValue();
								}
								else if(linkNameMatch.equals(field.getFirstNameLabelName())){
									fieldValue = value.getFirstNameValue();
								}
								else if(linkNameMatch.equals(field.getLastNameLabelName())){
									fieldValue = value.getLastNameValue();
								}
								else if(linkNameMatch.equals(field.getSuffixLabelName())){
									fieldValue = value.getSuffixValue();
								}
							}
							else if(field.getType().equals(ZCFieldType.ADDRESS))
							{
								String subField = field.getFieldRule().getConditionFieldsSubFieldLinkName();
								if(subField.equals(field.getAddressLine1LabelName())){
									fieldValue = (value).getAddressLine1Value();
								}
								else if(subField.equals(field.getAddressLine2LabelName())){
									fieldValue = (value).getAddressLine2Value();
								}
								else if(subField.equals(field.getDistrictCityLabelName())){
									fieldValue = (value).getDistrictCityValue();
								}
								else if(subField.equals(field.getStateProvinceLabelName())){
									fieldValue = (value).getStateProvinceValue();
								}
								else if(subField.equals(field.getPostalCodeLabelName())){
									fieldValue = (value).getPostalCodeValue();
								}
								else if(subField.equals(field.getCountryLabelName())){
									fieldValue = (value).getCountryValue();
								}
							}
							else
							{
								fieldValue = value.getValue();
							}
						}
						else
						{
							fieldValue = "";
						}
					}
					
					// For multi-choice fields the selected entries are tested together.
					if(ZCFieldType.isMultiChoiceField(field.getType()))
					{
						switch(condition.getOperator())
						{
							
							case 18: 
	
								int size = multiValue.size();
								
								// == needs every selected entry to equal the value, ignoring case,
								// and != needs none to. An empty selection gives false for both.
								// Example: Red and red against RED is true; Red and Blue is false.
								for(int i = 0; i < size;i++)
								{
									 result = multiValue.get(i).equalsIgnoreCase(conditionValue);
									if(result == false)
										break;
								}
								
								
								break;
								
							case 19:  
								
								int size0 = multiValue.size();
								
								for(int i = 0; i < size0;i++)
								{
									 result = !multiValue.get(i).equalsIgnoreCase(conditionValue);
									if(result == false)
										break;
								}
								break;
							case 29:  
								if(multiValue != null && multiValue.size() == 0)
								{
									result=true;
								}
								
								break;
							case 30:   
					
									
									if(multiValue != null && multiValue.size() >0)
									{
														
										result = true;
									}
									
								break;
								
							// startsWith and endsWith are case-sensitive here while contains
							// ignores case; each is true as soon as any one entry matches.
							case 24: 
								
								size0 = multiValue.size();
								
								for(int i = 0; i < size0;i++)
								{
									 result = multiValue.get(i).startsWith(conditionValue);
									if(result == true)
										break;
								}
								break;
							case 25: 
								
								size0 = multiValue.size();
								
								for(int i = 0; i < size0;i++)
								{
									 result = multiValue.get(i).endsWith(conditionValue);
									if(result == true)
										break;
								}
								break;
							case 26:
								
								size0 = multiValue.size();
								
								for(int i = 0; i < size0;i++)
								{
									 result = multiValue.get(i).toLowerCase().contains(conditionValue.toLowerCase());
									if(result == true)
										break;
								}
								break;
							// Code 27 is true as soon as one entry does not contain the value,
							// ignoring case.
							case 27:
								
								size0 = multiValue.size();
								
								for(int i = 0; i < size0;i++)
								{
									 result = !multiValue.get(i).toLowerCase().contains(conditionValue.toLowerCase());
									if(result == true)
										break;
								}
								break;
							}
						
					}
					else
					{
						if(ZCFieldType.isSingleChoiceField(field.getType()))
						{
							// The placeholder choice -Select- is compared as an empty string, so
							// == -Select- matches a single-choice field with nothing chosen.
							if(conditionValue.equals("-Select-"))
							{
								conditionValue = "";
							}
						}
						
						// For single values, ==, != and the text tests ignore case, while 29 and
						// 30 test for an empty or non-empty string.
						switch(condition.getOperator())
						{
												
							case 18: 
								result = fieldValue.equalsIgnoreCase(conditionValue);
								
								break;
								
							case 19:  
								
								result = !(fieldValue.equalsIgnoreCase(conditionValue));
								break;
							case 29:  
								if(fieldValue.length()==0){
									result=true;
								}
								
								break;
							case 30:   //exists //not exists
								if(fieldValue.length()!=0){
									result=true;
								}
								
								break;
								
							case 24: 
								result = fieldValue.toLowerCase().startsWith(conditionValue.toLowerCase());
								
								break;
							case 25: 
								result = fieldValue.toLowerCase().endsWith(conditionValue.toLowerCase());
								
								break;	
							case 26:
								result = fieldValue.toLowerCase().contains(conditionValue.toLowerCase());
								
								break;
							case 27:
								result = !fieldValue.toLowerCase().contains(conditionValue.toLowerCase());
								
								break;
							case 72:
								// in: the value holds the list's entries as a","b
								for(String listValue : conditionValue.split("\", *\""))
								{
									// The value is split on quote-comma-quote, allowing spaces
									// after the comma, so a", "b gives a and b; the result is true
									// if the field equals any of them, ignoring case.
									result = result || fieldValue.equalsIgnoreCase(listValue);
								}
								break;
							}
					}
				}
				else
				{
					if(!field.isHidden() && !field.isDisabled())
					{
						// Today is formatted and parsed back in the chosen format, so its time of
						// day is cut to what the format keeps; a date-only format gives midnight.
						String dateFormatFromzcForm = datePrefrence == null?field.getBaseForm().getDateFormat():datePrefrence;
						SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatFromzcForm); 
						String currentDate=dateFormat.format(new Date());
						
						Date dateStringObjectFormat = null;
						Date conditionDate = null;
						Date currentDateInString = null;
						// The three parses share one try, in the order field, today, condition, so
						// a failure leaves that date and every later one null. A relative
						// condition value such as today leaves conditionDate null, which the
						// difference-based codes do not need.
						try {
							dateStringObjectFormat = dateFormat.parse(value.getValue());
							currentDateInString = dateFormat.parse(currentDate);
							conditionDate = dateFormat.parse(conditionValue);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
						
						// todayCalendar holds the current instant, while calendar ends on the
						// field date when it parsed, otherwise on today.
						Calendar todayCalendar = new GregorianCalendar();
				        Calendar calendar = new GregorianCalendar();
				        if(currentDateInString != null)
				        	calendar.setTime(currentDateInString);
				        if(dateStringObjectFormat != null)
				        	calendar.setTime(dateStringObjectFormat);
				        
				        int daysDiff=0;
				        int signedDaysDiff=0;
				        int weekDiff=0;
				        int monthWithoutZeroDiff=0;
				        int yearDiff=0;
				        
				        if(dateStringObjectFormat != null)
				        {
				        	// signedDaysDiff is today minus field, negative for future dates.
				        	signedDaysDiff = (int) getDateDiff(dateStringObjectFormat, currentDateInString, TimeUnit.DAYS);
				        	// Example: a field date 10 days before today gives signedDaysDiff 10
				        	// and daysDiff 10; a date 10 days after gives -10 and 10.
				        	daysDiff = Math.abs(signedDaysDiff);
				        	// weekDiff is the absolute day count divided by 7 and truncated, so 13
				        	// days gives 1.
				        	weekDiff =(int) (Math.abs(getDateDiff(dateStringObjectFormat, currentDateInString, TimeUnit.DAYS)))/7 ;
				        	// yearDiff and monthWithoutZeroDiff are field minus now, positive for
				        	// future dates, the opposite sign to signedDaysDiff. A field in month
				        	// index 1 of next year, with today in month index 11, gives yearDiff 1
				        	// and monthWithoutZeroDiff 12 + 1 - 11 = 2.
				        	yearDiff = calendar.get(Calendar.YEAR) - todayCalendar.get(Calendar.YEAR);
				        	monthWithoutZeroDiff = ( yearDiff * 12 + calendar.get(Calendar.MONTH) - todayCalendar.get(Calendar.MONTH));
						}
						
						
						switch(condition.getOperator())
						{
							case 18: 
	
								if(dateStringObjectFormat !=null && conditionDate != null){
									if(dateStringObjectFormat.compareTo(conditionDate)==0){
										result = true;
									}
									
								}
								break;
							// != on dates is true unless both dates parsed and are equal, so an
							// unparseable value counts as different.
							case 19:  
								result = true;
								if(dateStringObjectFormat !=null && conditionDate != null){
									if(dateStringObjectFormat.compareTo(conditionDate)==0){
										result = false;
									}
									
								}
								break;
							case 29:  
								if(value.getValue().length()==0){
									result=true;
								}
								break;
							case 30:   //exists //not exists
								if(value.getValue().length()!=0){
									result=true;
								}
								
								break;		
							case 21:
								
								if(dateStringObjectFormat !=null && conditionDate != null){
									if(dateStringObjectFormat.compareTo(conditionDate)>0){
										result = true;
									}
									
								}
								break;
							case 20:
								
								if(dateStringObjectFormat !=null && conditionDate != null){
									if(dateStringObjectFormat.compareTo(conditionDate)<0){
										result = true;
									}
									
								}
								break;
								
								//differences in days
							case 31:
								// Codes 31 and 33 both accept a date exactly one day away in
								// either direction, and 32 the same day, because daysDiff ignores
								// direction.
								if(dateStringObjectFormat != null && daysDiff==1){
									result = true;
								}
								break;
							case 32:
								if(dateStringObjectFormat != null && daysDiff==0){
									result = true;
								}
								break;
							case 33:
								if(dateStringObjectFormat != null && daysDiff==1){
									result = true;
								}
								break;
							// Codes 34 to 38 accept a date 1 to 7, 30, 60, 90 or 120 days away in
							// either direction, excluding today.
							case 34: 
								if(dateStringObjectFormat != null && (7>=daysDiff) && (daysDiff>0)){
									result = true;
								}
								break;
							case 35: 
								if(dateStringObjectFormat != null && (30>=daysDiff) && (daysDiff>0)){
									result = true;
								}
								break;
							case 36: 
								if(dateStringObjectFormat != null && (60>=daysDiff) && (daysDiff>0)){
									result = true;
								}
								break;
							case 37: 
								if(dateStringObjectFormat != null && (90>=daysDiff) && (daysDiff>0)){
									result = true;
								}
								break;
							case 38: 
								if(dateStringObjectFormat != null && (120>=daysDiff) && (daysDiff>0)){
									result = true;
								}
								break;
							// Codes 39 to 43 accept only dates after today, at most 7, 30, 60, 90
							// or 120 days away.
							case 39: 
								if(dateStringObjectFormat != null && (7 >= daysDiff)&&(signedDaysDiff<0)){
									result = true;
								}
								break;
							case 40: 
								if(dateStringObjectFormat != null && (30>=daysDiff)&&(signedDaysDiff<0)){
									result = true;
								}
								break;
							case 41: 
								if(dateStringObjectFormat != null && (60>=daysDiff)&&(signedDaysDiff<0)){
									result = true;
								}
								break;
							case 42: 
								if(dateStringObjectFormat != null && (90>=daysDiff)&&(signedDaysDiff<0)){
									result = true;
								}
								break;
							case 43:
								if(dateStringObjectFormat != null && (120>=daysDiff)&&(signedDaysDiff<0)){
									result = true;
								}
								break;
								
								//differences in months
							case 44: 
								// Month codes compare calendar months, not a day count: a field
								// date early in the next month gives monthWithoutZeroDiff 1 even
								// when it is only a few days away.
								if(dateStringObjectFormat != null && monthWithoutZeroDiff==-1){
									result = true;
								}
								break;
							case 45: 
								if(dateStringObjectFormat != null && monthWithoutZeroDiff==0){
									result = true;
								}
								break;
							case 46: 
								if(dateStringObjectFormat != null && monthWithoutZeroDiff==1){
									result = true;
								}
								break;
							case 47: 
								if(dateStringObjectFormat != null && (monthWithoutZeroDiff==-1 || monthWithoutZeroDiff==0)){
									result = true;
								}
								break;
							case 48: 
								if(dateStringObjectFormat != null && (monthWithoutZeroDiff==1 || monthWithoutZeroDiff==0)){
									result = true;
								}
								break;
								
								//differences in years
							case 51:
								// Year codes read yearDiff, which compares calendar years only.
								if(dateStringObjectFormat != null && yearDiff==-1){
									result = true;
								}
								break;
							case 52:
								if(dateStringObjectFormat != null && yearDiff==0){
									result = true;
								}
								break;
							case 53:
								if(dateStringObjectFormat != null && yearDiff==1){
									result = true;
								}
								break;
							case 54: 
								// Codes 54 and 55 accept any year up to two after the current one:
								// 54 for any date other than today, 55 only for dates after today.
								// Earlier years give a negative yearDiff, which also passes the 2
								// >= test.
								if(dateStringObjectFormat != null && (2>= yearDiff)&&(daysDiff>0)){
									result = true;
								}
								break;
							case 55:
								if(dateStringObjectFormat != null && (2>= yearDiff)&&(signedDaysDiff<0)){
									result = true;
								}
								break;
							case 56:
								if(dateStringObjectFormat != null && ((yearDiff==-1) || (yearDiff == 0))){
									result = true;
								}
								break;
							case 57:
								if(dateStringObjectFormat != null && ((yearDiff==1) || (yearDiff == 0))){
									result = true;
								}
								break;
								
								//differences in weeks
							case 59:
								// weekDiff counts whole weeks in either direction: 0 for 0 to 6
								// days, 1 for 7 to 13.
								if(dateStringObjectFormat != null && weekDiff == 0){
									result = true;
								}
								break;
							case 60:
								if(dateStringObjectFormat != null && weekDiff == 1){
									result = true;
								}
								break;
							case 61:
								if(dateStringObjectFormat != null && weekDiff == 1){
									result = true;
								}
								break;
							case 62:
								if(dateStringObjectFormat != null && (weekDiff == 1 || weekDiff==0)){
									result = true;
								}
								break;
							case 63:
								if(dateStringObjectFormat != null && (weekDiff == 1 || weekDiff==0)){
									result = true;
								}
								break;
								
								//number of days, months, years or weeks given in the condition value
							case 64:
								// Codes 64 to 77 read a count N from the condition value with
								// Integer.parseInt, which throws NumberFormatException on other
								// text. Example for 64: N 10 and a field date 4 days away give 10
								// >= 4 with daysDiff above 0, so true.
								if(dateStringObjectFormat != null && (Integer.parseInt(conditionValue) >= daysDiff)&&(daysDiff>0)){
									result = true;
								}
								break;
							case 65:
								if(dateStringObjectFormat != null && (Integer.parseInt(conditionValue) >= daysDiff)&&(signedDaysDiff<0)){
									result = true;
								}
								break;
							case 68:
								if(dateStringObjectFormat != null && (Integer.parseInt(conditionValue) >= monthWithoutZeroDiff)&&(daysDiff>0)){
									result = true;
								}
								break;
							case 69:
								if(dateStringObjectFormat != null && (Integer.parseInt(conditionValue) >= monthWithoutZeroDiff)&&(signedDaysDiff<0)){
									result = true;
								}
								break;
							case 70:
								// For month and year codes the compared difference is signed, so N
								// >= diff holds for every earlier month or year: with N 1, a date
								// two years back gives yearDiff -2 and passes.
								if(dateStringObjectFormat != null && (Integer.parseInt(conditionValue) >= yearDiff)&&(daysDiff>0)){
									result = true;
								}
								break;
							case 71:
								if(dateStringObjectFormat != null && (Integer.parseInt(conditionValue) >= yearDiff)&&(signedDaysDiff<0)){
									result = true;
								}
								break;
							case 73:
								if(dateStringObjectFormat != null && (Integer.parseInt(conditionValue) >= weekDiff)&&(daysDiff>0)){
									result = true;
								}
								break;
							case 74:
								if(dateStringObjectFormat != null && (Integer.parseInt(conditionValue) >= weekDiff)&&(signedDaysDiff<0)){
									result = true;
								}
								break;
							case 75:
								if(dateStringObjectFormat != null && (Integer.parseInt(conditionValue) >= monthWithoutZeroDiff)&&(daysDiff>0)){
									result = true;
								}
								break;
							case 77:
								if(dateStringObjectFormat != null && (Integer.parseInt(conditionValue) >= monthWithoutZeroDiff)&&(signedDaysDiff<0)){
									result = true;
								}
								break;
						}
					}
					else
					{
						result = false;
					}
				}
				
		return result;
	}
	
	public boolean isAllRecordTask() {
		return isAllRecordsTask;
	}
	public void setAllRecordTask(boolean isAllRecordsTask) {
		this.isAllRecordsTask = isAllRecordsTask;
	}
	public HashMap<String, String> getSetValuesHashMap() {
		return setValuesHashMap;
	}
	public void setSetValuesHashMap(HashMap<String, String> setValuesHashMap) {
		this.setValuesHashMap = setValuesHashMap;
	}
	
	/**
	 * Returns date2 minus date1 in timeUnit. TimeUnit.convert truncates toward zero, so 47 hours
	 * gives 1 day and -47 hours gives -1.
	 */
	private static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
		
		 long diffInMillies = date2.getTime() - date1.getTime();
		 return timeUnit.convert(diffInMillies,TimeUnit.MILLISECONDS);
		 
	    
	}
    
	private HashMap<String, String> setValuesHashMap = new HashMap<String,String>();
	
	private HashMap<String, List<ZCRuleCondition>> conditionDictionary =  new HashMap<String, List<ZCRuleCondition>>();  //conditions per field link name
	
	/**
	 * Number of comparisons currently checked: raised once per comparison on its first valid
	 * value, and lowered when a checked comparison gets an invalid one.
	 */
	private int numberOfFieldsChecked=0;
	
	/**
	 * Holds braces, '&', '|', '!' and one slot per comparison; each slot starts as ' ' and later
	 * holds '1' or '0'.
	 */
	private char [] parsedString;
	
	/**
	 * Scratch buffer for the comparison text being read in parseConditionString.
	 */
	private char [] expressionString;
	
	private boolean shouldExecuteOppsTask = false;
	
	private int parsedStringLength=0;

	private boolean isAllRecordsTask =false;
	
	/**
	 * Both stacks are fields, so entries left by one evaluateExpressionInParseString call are
	 * still present on the next.
	 */
	private Stack<Character> operatorStack = new Stack<Character>();
	
	private Stack<Character> operandStack = new Stack<Character>();

	private String openUrlValue = "";

	private String successMessageValue = "";

	public String getSuccessMessageValue() {
		return successMessageValue;
	}
	public void setSuccessMessageValue(String value) {
		successMessageValue = value;
	}
	
	public String getOpenUrlValue() {
		return openUrlValue;
	}
	public void setOpenUrlValue(String value) {
		this.openUrlValue = value;
	}
	
	/**
	 * Returns condition as currently stored, with braces if the parsing constructor added them.
	 */
	String getConditonString(){
		return condition;
	}
	
	public List<String> getConditonFieldLinkName(){
		return conditionFieldsLinkName;
	}
	
	/**
	 * Stores the condition without parsing it, so conditionDictionary stays empty and parsedString
	 * null. executeRule(ZCRecordValue) then returns false, while executeRule with a map parses
	 * condition itself.
	 */
	public TaskCriteria(String condition, List<String> conditionFieldsLinkName) {
		
		this.condition=condition;
		this.conditionFieldsLinkName=conditionFieldsLinkName;
		
	}
}
