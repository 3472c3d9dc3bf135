/*
 * Parses one line of rule text into either a command invocation or a variable operation, then
 * evaluates it against a map of named memories. The constructor tokenizes the text, strips an
 * optional trailing score, keeps at most one operator, and fills either first, second and expiry
 * or the command class and parameters. execute later reads only those fields. Command names become
 * class names by searching packages listed in the settings, with a cache that all instances share.
 * isTrueFor turns execute's result into a boolean, and failures are shown in the dialog when one
 * exists.
 */
package com.fs.starfarer.campaign.rules;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.CommandPlugin;
import com.fs.starfarer.api.campaign.rules.ExpressionAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.RuleException;
import com.fs.starfarer.loading.scripts.ScriptStore;
import com.fs.starfarer.settings.StarfarerSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;

public class RuleExpression implements ExpressionAPI {
	private static Logger logger = Logger.getLogger(RuleExpression.class);
	
	/**
	 * hasCommand picks the path in execute: when true only commandClass, commandParams and
	 * operator (NOT or null) matter, otherwise first, second, expiry and operator do.
	 */
	private boolean hasCommand = false;
	private String commandClass = null;
	private List<Misc.Token> commandParams = null;
	private Operator operator = null;
	private Misc.Token first, second, expiry;
	private String source;

	/**
	 * Stays 1 unless the source ends with a score literal.
	 */
	private int score = 1;
	public Operator getOperatorEnum() {
		return operator;
	}
	public Misc.Token getFirst() {
		return first;
	}
	public Misc.Token getSecond() {
		return second;
	}
	public List<Misc.Token> getCommandParams() {
		return commandParams;
	}
	public void setCommandParams(List<Misc.Token> commandParams) {
		this.commandParams = commandParams;
	}
	public RuleExpression(String source) {
		source = source.trim();
		this.source = source;
		List<Misc.Token> tokens = Misc.tokenize(source);
		// If tokenizing yields nothing, the text is rejected before any token is indexed.
		if (tokens.isEmpty()) throw new RuleException("No tokens found in string: [" + source + "]");
		// a trailing "score:N" literal sets the score of this expression
		Misc.Token last = tokens.get(tokens.size() - 1);
		if (last.isLiteral() && last.string.startsWith("score:")) {
			// If the last token is the literal score:5, it is removed and score becomes 5. This
			// parse runs outside the later try, so a non-number after the colon throws
			// NumberFormatException unwrapped.
			score = Integer.parseInt(last.string.substring(6));
			tokens.remove(last);
		}
		
		// Only the first recognised operator is kept and a second one throws; operator tokens that
		// parseOperator does not know are ignored.
		for (Misc.Token token : tokens) {
			if (token.isOperator()) {
				Operator op = parseOperator(token.string);
				if (op != null && operator == null) {
					operator = op;
				} else if (op != null) {
					throw new RuleException("Multiple operators in string: [" + source + "]");
				}
			}
		}	

		// Any RuntimeException inside, such as the index error for "$x >" with no right side, is
		// rewrapped as a RuleException, including the RuleExceptions thrown here.
		try {
			// With NOT the operator is taken to be token 0. For "! name a b" tokens 0 and 1 are
			// dropped and a, b become parameters. For "! $var" the variable becomes first.
			if (operator == Operator.NOT) {
				second = null;
				if (!tokens.get(1).isVariable()) {
					commandClass = getCommandClass(tokens.get(1).string);
					tokens.remove(0);
					tokens.remove(0);
					commandParams = tokens;
					hasCommand = true;
				} else {
					first = tokens.get(1);
				}
			} else if (!tokens.get(0).isVariable()) {
				if (operator != null) {
					throw new RuleException("Operators (except for '!') not allowed in command invocations; operations must involve at least one variable and it must be first: [" + source + "]");
				}
				commandClass = getCommandClass(tokens.get(0).string);
				tokens.remove(0);
				commandParams = tokens;
				hasCommand = true;
			} else {
				if (operator != null) {
					// Layout is variable, operator, optional expiry, so "$n ++ 3" sets expiry to
					// the token 3.
					if (operator == Operator.INCR || operator == Operator.DECR) {
						first = tokens.get(0);
						if (tokens.size() > 2) {
							expiry = tokens.get(2);
						} else {
							expiry = null;
						}
					} else {
						first = tokens.get(0);
						second = tokens.get(2);
						
						// Only assignment takes a fourth token as expiry, as in "$a = 1 7" giving
						// expiry 7. Comparisons ignore extra tokens.
						if (operator == Operator.ASSIGNMENT && tokens.size() > 3) {
							expiry = tokens.get(3);
						} else {
							expiry = null;
						}
					}
				} else {
					// A lone variable becomes an IS test that returns the stored value itself.
					operator = Operator.IS;
					first = tokens.get(0);
				}
			}
		} catch (RuntimeException e) {
			throw new RuleException(e);
		}
	}
	

	
	
	public int getScore() {
		return score;
	}
	/**
	 * Filled once at class load from the ruleCommandPackages settings array. If reading it throws
	 * JSONException, any packages already added stay and the built-in package is appended.
	 */
	private static final List<String> commandPackages = new ArrayList<String>();
	static {
		try {
			JSONArray arr = StarfarerSettings.getJson().getJSONArray("ruleCommandPackages");
			for (int i = 0; i < arr.length(); i++) {
				String pkg = arr.getString(i);
				commandPackages.add(pkg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			commandPackages.add("com.fs.starfarer.api.impl.campaign.rulecmd");
		}
		
	}

	/**
	 * Maps a command name to the first fully qualified class that loads and instantiates. Misses
	 * are not cached, so an unknown name searches every package on each call. Example: with
	 * packages a.b and c.d, Foo tries a.b.Foo, then c.d.Foo.
	 */
	private static Map<String, String> commandClassCache = new HashMap<String, String>();
	public static String getCommandClass(String name) {
		if (commandClassCache.containsKey(name)) {
			return commandClassCache.get(name);
		}
		String error = "";
		for (String pkg : commandPackages) {
			error += pkg + "\n";
			String test = pkg + "." + name;
			try {
				// A candidate counts only if it loads through the parent of the script source
				// loader and a new instance can be made; any exception moves on to the next
				// package.
				Class.forName(test, false, ScriptStore.getSourceClassLoader().getParent()).newInstance();
			} catch (Exception e) {
				continue;
			}
			commandClassCache.put(name, test);
			return test;
		}
		// The message lists every package searched, one per line; the constructor rewraps this as
		// a RuleException.
		throw new RuntimeException("Command [" + name + "] not found in packages:\n" + error);
	}
	
	/**
	 * Unknown text yields null, which the constructor ignores. No text maps to IS, which is only
	 * assigned to a lone variable.
	 */
	private Operator parseOperator(String str) {
		Operator result = null;
		if (str.equals("=")) result = Operator.ASSIGNMENT;
		else if (str.equals("!")) result = Operator.NOT;
		else if (str.equals("!=")) result = Operator.NOT_EQUAL;
		else if (str.equals("==")) result = Operator.EQUAL;
		else if (str.equals(">=")) result = Operator.GT_EQUAL;
		else if (str.equals("<")) result = Operator.LESS_THAN;
		else if (str.equals("<=")) result = Operator.LT_EQUAL;
		else if (str.equals(">")) result = Operator.GREATER_THAN;
		else if (str.equals("++")) result = Operator.INCR;
		else if (str.equals("--")) result = Operator.DECR;
		return result;
	}
	
	/**
	 * Only the Boolean.TRUE instance or a string that reads "true" after trimming and lower-casing
	 * counts as true. So a stored " True " is true, while null, 1 and other strings are false.
	 */
	public boolean isTrueFor(String ruleId, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		Object result = execute(ruleId, dialog, memoryMap);
		if (result == null) return false;
		
		if (result instanceof String) {
			String str = (String) result;
			return str.toLowerCase().trim().equals("true");
		} else if (result instanceof Boolean) {
			return result == Boolean.TRUE;
		}
		return false;
	}
	
	/**
	 * Creates a new command instance on each call just to ask it. Variable expressions never add
	 * options.
	 */
	public boolean doesCommandAddOptions() {
		if (!hasCommand) return false;
		CommandPlugin cmd = (CommandPlugin) ScriptStore.instantiate(commandClass);
		return cmd.doesCommandAddOptions();
	}
	
	/**
	 * Variable expressions always report order 0.
	 */
	public int getOptionOrder(Map<String, MemoryAPI> memoryMap) {
		if (!hasCommand) return 0;
		CommandPlugin cmd = (CommandPlugin) ScriptStore.instantiate(commandClass);
		return cmd.getOptionOrder(commandParams, memoryMap);
	}
	
	/**
	 * Returns a Boolean, a raw stored value, or null, depending on the operator as traced below.
	 * Commands return the plugin's boolean, inverted under NOT.
	 */
	public Object execute(String ruleId, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		try {
			if (!hasCommand) {
				String firstVar = null;
				String secondVar = null;
				
				MemoryAPI firstMemory = null;
				MemoryAPI secondMemory = null;
				// Literal operands leave their name and memory null; only variable tokens resolve
				// both from the memory map.
				if (first != null && first.isVariable()) {
					Misc.VarAndMemory res = first.getVarNameAndMemory(memoryMap);
					firstVar = res.name;
					firstMemory = res.memory;
				}
				if (second != null && second.isVariable()) {
					Misc.VarAndMemory res = second.getVarNameAndMemory(memoryMap);
					secondVar = res.name;
					secondMemory = res.memory;
				}
				
				
				// Returns the stored value unconverted; isTrueFor decides whether it counts as
				// true.
				if (operator == Operator.IS) {
					if (!first.isVariable()) {
						throw new RuleException("Expression without an operator must be a variable (" + source +")");
					}
					return firstMemory.get(firstVar);
				}
				
				if (operator == Operator.NOT) {
					if (!first.isVariable()) {
						throw new RuleException("Operand of a ! (not) operator must be a variable (" + source +")");
					}
					return !firstMemory.getBoolean(firstVar);
				}
				
				
				// The current value is read as a float, so "$n ++" on 2 stores 3.0. Expiry text is
				// parsed as a float and passed to expire.
				if (operator == Operator.INCR) {
					float oldValue = firstMemory.getFloat(firstVar);
					firstMemory.set(firstVar, oldValue + 1);
					if (expiry != null) {
						firstMemory.expire(firstVar, Float.parseFloat(expiry.string));
					}
					return true;
				}
				if (operator == Operator.DECR) {
					float oldValue = firstMemory.getFloat(firstVar);
					firstMemory.set(firstVar, oldValue - 1);
					if (expiry != null) {
						firstMemory.expire(firstVar, Float.parseFloat(expiry.string));
					}
					return true;
				}
				
				// A literal stays as its token text, so "$x == 310" compares against the string
				// "310" and relies on the numeric handling below.
				Object secondValue = null;
				if (second.isLiteral()) {
					secondValue = second.string;
				} else if (second.isVariable()) {
					secondValue = secondMemory.get(secondVar);
				} else if (second.isOperator()) {
					throw new RuleException("Right side of an operation can not be another operator (" + source +")");
				}
				
				Object firstValue = null;
				if (first.isLiteral()) {
					firstValue = first.string;
				} else if (first.isVariable()) {
					firstValue = firstMemory.get(firstVar);
				} else if (first.isOperator()) {
					throw new RuleException("Left side of an operation can not be another operator (" + source +")");
				}
				
				if (operator == Operator.ASSIGNMENT) {
					if (!first.isVariable()) {
						throw new RuleException("Left side of an assignment must be a variable (" + source +")");
					}
					// The right side is stored as resolved, so "$a = 5" stores the text 5, not a
					// number.
					firstMemory.set(firstVar, secondValue);
					if (expiry != null) {
						firstMemory.expire(firstVar, Float.parseFloat(expiry.string));
					}
					return true;
				}
				
				if ((operator == Operator.EQUAL ||
					operator == Operator.LESS_THAN ||
					operator == Operator.GREATER_THAN ||
					operator == Operator.LT_EQUAL ||
					operator == Operator.GT_EQUAL)) {
					// For == and the ordered comparisons a missing side counts as 0, so with
					// $credits unset "$credits < 2000" compares 0 with 2000 and is true. != is not
					// coerced and is handled in the null branch below.
					if (firstValue == null && secondValue != null) firstValue = 0;
					if (secondValue == null && firstValue != null) secondValue = 0;
				} 
				
				// Both sides absent: only == is true, as for "$a == $b" with both unset.
				if (firstValue == null && secondValue == null) {
					if (operator == Operator.EQUAL) return true;
					return false;
				}

				
				if (firstValue != null && secondValue != null) {
					// other functions should have returned/exited by now
					switch (operator) {
					case NOT_EQUAL:
					case EQUAL:
						// != is the negation of ==.
						boolean equal = operator == Operator.EQUAL;
						// Integers, including the 0 substituted above, become Floats so the checks
						// below treat them like float values.
						if (firstValue instanceof Integer) firstValue = new Float((Integer)firstValue);
						if (secondValue instanceof Integer) secondValue = new Float((Integer)secondValue);
						
						// 0 and the literal false match in either order. With $flag unset, "$flag
						// == false" becomes 0f against "false" and returns true.
						if (firstValue.equals(0f) && secondValue.equals("false")) return equal;
						if (secondValue.equals(0f) && firstValue.equals("false")) return equal;
						if ((firstValue instanceof String || firstValue instanceof Boolean || firstValue instanceof Float) &&
								(secondValue instanceof String || secondValue instanceof Boolean || secondValue instanceof Float)) {
							// When one side is a Float and the other a String, the String is
							// parsed to a Float where possible, and parse failures are swallowed.
							// Both are then compared as text: 310 becomes 310.0, so if "310"
							// parses to 310 both print as 310.0 and match.
							if (firstValue instanceof Float || secondValue instanceof Float) {
								if (firstValue instanceof Float && secondValue instanceof String) {
									try {
										secondValue = new Float(Memory.parseFloat((String)secondValue));
									} catch (Throwable t) {}
								}
								if (secondValue instanceof Float && firstValue instanceof String) {
									try {
										firstValue = new Float(Memory.parseFloat((String)firstValue));
									} catch (Throwable t) {}
								}
							}
							// Boolean true and the string "true" match this way because they print
							// the same.
							return firstValue.toString().equals(secondValue.toString()) == equal;
						}
						// Any other value types fall back to equals.
						return firstValue.equals(secondValue) == equal;
					// Ordered comparisons parse both sides' text with Memory.parseFloat and
					// compare the floats.
					case GT_EQUAL:
						if (Memory.parseFloat(firstValue.toString()) >= Memory.parseFloat(secondValue.toString())) return true;
						return false;
					case LT_EQUAL:
						if (Memory.parseFloat(firstValue.toString()) <= Memory.parseFloat(secondValue.toString())) return true;
						return false;
					case LESS_THAN:
						if (Memory.parseFloat(firstValue.toString()) < Memory.parseFloat(secondValue.toString())) return true;
						return false;
					case GREATER_THAN:
						if (Memory.parseFloat(firstValue.toString()) > Memory.parseFloat(secondValue.toString())) return true;
						return false;
					}
				} else {
					// Only != reaches here with one side absent. It is true unless the present
					// side's text is "null" in any case, so with $x unset "$x != null" is false.
					if (operator == Operator.NOT_EQUAL) {
						if (secondValue != null && secondValue.toString().toLowerCase().equals("null")) return false;
						if (firstValue != null && firstValue.toString().toLowerCase().equals("null")) return false;
						return true;
					}
					return false;
				}
				
				// Reached only if no case above returns; isTrueFor reads null as false.
				return null;
			}
	
			
			// A fresh plugin instance runs with the parsed parameters. A RuntimeException is
			// logged, then either shown in the dialog with null returned or, without a dialog,
			// rethrown.
			try {
				boolean value = ((CommandPlugin)ScriptStore.instantiate(commandClass))
											.execute(ruleId, dialog, commandParams, memoryMap);
				if (operator == Operator.NOT) {
					value = !value;
				}
				return value;
			} catch (RuntimeException e) {
				logger.warn("Problem with command of class " + commandClass + ": " + e.getMessage(), e);
				if (dialog != null) {
					dialog.getTextPanel().addParagraph(e.getClass().getSimpleName() + ": " + e.getMessage(),
							Misc.getNegativeHighlightColor());
				} else {
					throw e;
				}
				return null;
			}
		} catch (RuntimeException e) {
			// Errors on the variable path get the same treatment: logged, shown in the dialog with
			// the negative highlight color, or rethrown when there is no dialog.
			logger.warn("Problem with command of class " + commandClass + ": " + e.getMessage(), e);
			if (dialog != null) {
				dialog.getTextPanel().addParagraph(e.getClass().getSimpleName() + ": " + e.getMessage(),
						Misc.getNegativeHighlightColor());
			} else {
				throw e;
			}
			return null;
		}
		
	}
	
	public String getCommandClass() {
		return commandClass;
	}
	/**
	 * Evaluates sample expressions against one memory stored under the key local, with a null rule
	 * id and dialog, and prints each result.
	 */
	public static void main(String [] arg) {
		Map<String, MemoryAPI> map = new HashMap<String, MemoryAPI>();
		Memory mem = new Memory();
		mem.set("$trigger", "OpenInteractionDialog");
		mem.set("$tag:comm_relay", "true");
		mem.set("$timesSeenPlayer", 11);
		map.put("local", mem);
		
		System.out.println(new RuleExpression("$tag:comm_relay").isTrueFor(null, null, map));
		System.out.println(new RuleExpression("!$commSnifferInstalled").isTrueFor(null, null, map));
		System.out.println(new RuleExpression("$timesSeenPlayer > 10").isTrueFor(null, null, map));
		System.out.println(new RuleExpression("$playerFleetPoints >=10").isTrueFor(null, null, map));
		System.out.println(new RuleExpression("$credits < 2000").isTrueFor(null, null, map));
		System.out.println(new RuleExpression("$supplies != 10").isTrueFor(null, null, map));
		System.out.println(new RuleExpression("$crew<=310").isTrueFor(null, null, map));
		System.out.println(new RuleExpression("$shipsInFleet = \"310\"").isTrueFor(null, null, map));
		System.out.println(new RuleExpression("$shipsInFleet==310").isTrueFor(null, null, map));
		System.out.println(new RuleExpression("$timesSeen=2").isTrueFor(null, null, map));
		
	}
	/**
	 * Returns the trimmed text the expression was parsed from.
	 */
	public String getString() {
		return source;
	}
}
