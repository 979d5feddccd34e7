/*
 * Reads the type number out of an extension-field JSON string. It works through one shared,
 * stateless Parser that uses Gson and ExtendColumn.
 */
package app.image.upload;

import com.google.gson.Gson;

import kotlin.jvm.internal.Intrinsics;

/**
 * 解析扩展字段
 */
public final class ExtendColumnParser {

    public static final ExtendColumnParser.Parser helper = new Parser();


    public static final int parseType(String extendColumn) {
        return helper.parseType(extendColumn);
    }


    public static final void validate(String extendColumn) {
        helper.validate(extendColumn);
    }


    public static final class Parser {
        /**
         * Any failure yields 0. Malformed JSON throws inside Gson, and a null input makes fromJson
         * return null, which the not-null check turns into an exception caught below. For example,
         * {"type":2} gives 2 while abc gives 0.
         */
        public final int parseType(String extendColumn) {
            ExtendColumn column;
            try {
                Object parsed = (new Gson()).fromJson(extendColumn, ExtendColumn.class);
                Intrinsics.checkExpressionValueIsNotNull(parsed, "Gson().fromJson(extendCo\u2026ExtendColumn::class.java)");
                column = (ExtendColumn)parsed;
            } catch (Exception e) {
                return 0;
            }

            return column.getType();
        }

        /**
         * Parses the same way as parseType but discards the result. Any Exception raised while
         * parsing is swallowed.
         */
        public final void validate(String str) {
            ExtendColumn column;
            try {
                Object parsed = (new Gson()).fromJson(str, ExtendColumn.class);
                Intrinsics.checkExpressionValueIsNotNull(parsed, "Gson().fromJson(extendCo\u2026ExtendColumn::class.java)");
                column = (ExtendColumn)parsed;
            } catch (Exception e) {
                return;
            }
            column.getType();
        }
    }
}
