/*
 * Checks the query function classes. Equality and hash codes follow name, type, alias and
 * arguments, arguments read back as Attributes, and building a function from a null source throws.
 */
package app.query.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import query.Attribute;
import query.Column;
import query.ColumnKind;

import org.junit.Test;

public class FunctionTest {

    private final Column<Integer> runs = Column.of("runs", Integer.class);

    @Test
    public void functionsAreEqualWhenNameTypeAliasAndArgumentsMatch() {
        SubstrFunction<Integer> first = SubstrFunction.of(runs, 1, 2);

        assertEquals(first, SubstrFunction.of(runs, 1, 2));
        assertEquals(first.hashCode(), SubstrFunction.of(runs, 1, 2).hashCode());
        assertNotEquals(first, SubstrFunction.of(runs, 1, 3));
        // setAlias makes an otherwise identical SumFunction unequal, so the alias counts in
        // equals.
        assertNotEquals(SumFunction.of(runs), SumFunction.of(runs).setAlias("total"));
        assertEquals(CountFunction.of(String.class), CountFunction.of(String.class));
        // CountFunction built from a type alone still has the name "count".
        assertEquals("count", CountFunction.of(String.class).getName());
    }

    @Test
    public void argumentsReadAsAttributes() {
        SubstrFunction<Integer> substr = SubstrFunction.of(runs, 1, 2);

        assertSame(runs, substr.getArgument(0));
        // A plain int argument comes back as an Attribute of type Integer and kind FUNCTION, while
        // the column keeps the kind NAME.
        Attribute<?> start = substr.getArgument(1);
        assertEquals(Integer.class, start.getClassType());
        assertEquals(ColumnKind.FUNCTION, start.getColumnKind());
        assertEquals(ColumnKind.NAME, runs.getColumnKind());
        // SumFunction takes its class type from the column it sums.
        assertEquals(Integer.class, SumFunction.of(runs).getClassType());
    }

    @Test(expected = NullPointerException.class)
    public void aFunctionNeedsASource() {
        // of(null) throws NullPointerException at once, not later when the function is used.
        SumFunction.of(null);
    }
}
