/*
 * Converts integers to Roman numerals greedily. The symbol table runs from 1000 down to 1, with
 * subtractive pairs such as 900 "CM" included, and each symbol is appended as long as its value
 * still fits. isValidRoman checks a string by generating every numeral from 1 to 3999 and
 * comparing.
 */
package com.fs.starfarer.util;

public class RomanNumerals {
	public static String toRoman(int value) {
	    // treat large numbers as a remainder
	    // i.e. 4008 would be treated as 9
	    // can't represent larger numbers anyway.
	    while (value >= 4000) {
	      // Repeated subtraction of 3999 wraps large values into range: 4008 becomes 9, written
	      // "IX".
	      value -= 3999;
	    }
	    
	    // After the loop only zero and negative values can reach this throw.
	    if (value >= 4000 || value < 1) {
	      throw new NumberFormatException("Numbers must be in range 1-3999");
	    }
	    
	    StringBuffer result = new StringBuffer(10);
	    
	    for (RomanSymbol symbol : symbols) {
	      // For 1994 this appends M (994 left), CM (94), XC (4), IV, giving "MCMXCIV".
	      while (value >= symbol.value) {
	        value -= symbol.value;
	        result.append(symbol.symbol);
	      }
	    }

	    return result.toString();
	  }

	  private static class RomanSymbol {
	    int value;
	    String symbol;
	    
	    RomanSymbol(int value, String symbol) {
	      this.value = value;
	      this.symbol = symbol;
	    }
	  }

	  static final RomanSymbol[] symbols = new RomanSymbol[] {
	      new RomanSymbol(1000, "M"),
	      new RomanSymbol(900, "CM"),
	      new RomanSymbol(500, "D"),
	      new RomanSymbol(400, "CD"),
	      new RomanSymbol(100, "C"),
	      new RomanSymbol(90, "XC"),
	      new RomanSymbol(50, "L"),
	      new RomanSymbol(40, "XL"),
	      new RomanSymbol(10, "X"),
	      new RomanSymbol(9, "IX"),
	      new RomanSymbol(5, "V"),
	      new RomanSymbol(4, "IV"),
	      new RomanSymbol(1, "I")
	  };    
	  
	  public static boolean isValidRoman(String r) {
		  // This makes up to 3999 conversions per call, and the match is exact and case-sensitive.
		  for (int i = 1; i < 4000; i++) {
			  String str = toRoman(i);
			  if (str.equals(r)) return true;
		  }
		  return false;
	  }
	  
	  public static void printExample(String[] args) {
		  // 8000 wraps to 4001 and then to 2, so this prints "II".
		  System.out.println(toRoman(8000));
	  }
}
