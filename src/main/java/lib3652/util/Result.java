/*
 * Wraps an untyped payload with a ResultType tag; the typed constructors choose the tag, so
 * callers should check getType before using intValue or doubleValue.
 */
package lib3652.util;

public class Result {
    private ResultType type;
    private Object value;
    
    public Result(ResultType type, Object value) {
        this.type = type;
        this.value = value;
    }
    
    public Result(int value) {
        this(ResultType.V_INT, value);
    }
    
    public Result(double value) {
        this(ResultType.V_REAL, value);
    }
    
    public Result(String value) {
        this(ResultType.V_STRING, value);
    }
    
    /**
     * Stores the text of any other object, tagged V_STRING; a boxed Integer also lands here, and a
     * null value throws.
     */
    public Result(Object value) {
        this(ResultType.V_STRING, value.toString());
    }
    
    public ResultType getType() {
        return type;
    }
    
    public Object getValue() {
        return value;
    }
    
    public boolean isError() {
        switch (type) {
            case ERROR_LEXER:
            case ERROR_PARSER:
            case ERROR_RUNTIME:
                return true;
            
            default:
                return false;
        }
    }
    
    public int intValue() {
        // Casting fails unless the payload is an Integer.
        return (int) value;
    }
    
    public double doubleValue() {
        return (double) value;
    }
    
    @Override
    public String toString() {
        // Renders as, e.g., "[V_INT] 3".
        return String.format("[%s] %s", type, value);
    }
}
