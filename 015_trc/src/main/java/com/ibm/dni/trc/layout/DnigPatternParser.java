package com.ibm.dni.trc.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a pattern into the list of converters that {@link DnigPatternFormatter} runs in order.
 * Text stands for itself; a conversion is <code>%[-][min][.max]X[{param}]</code>, where '-' pads
 * on the right (left aligned) and no '-' pads on the left, and X is one of:
 * <ul>
 * <li>m message, p level, t thread id, N sequence number</li>
 * <li>d date (param: a SimpleDateFormat pattern)</li>
 * <li>c logger name, C source class, M source method, l class.method, A source class or logger
 * name with the method (param of c, C, l, A: how many trailing name parts to keep)</li>
 * <li>n line separator, % a percent sign</li>
 * </ul>
 * Any other letter, or a pattern ending inside a conversion, is refused with an
 * IllegalArgumentException.
 */
class DnigPatternParser {

    protected final String pattern;

    public DnigPatternParser(String pattern) {
        this.pattern = pattern;
    }

    public List<DnigPatternConverter> parse() {
        List<DnigPatternConverter> list = new ArrayList<DnigPatternConverter>();
        StringBuilder text = new StringBuilder();
        int i = 0;
        int n = pattern.length();
        while (i < n) {
            char ch = pattern.charAt(i++);
            if (ch != '%') {
                text.append(ch);
                continue;
            }
            int alignment = DnigPatternConverter.RIGHT_ALIGNED;
            if (i < n && pattern.charAt(i) == '-') {
                alignment = DnigPatternConverter.LEFT_ALIGNED;
                i++;
            }
            int start = i;
            while (i < n && Character.isDigit(pattern.charAt(i))) {
                i++;
            }
            int min = (i > start) ? Integer.parseInt(pattern.substring(start, i)) : 0;
            int max = Integer.MAX_VALUE;
            if (i < n && pattern.charAt(i) == '.') {
                start = ++i;
                while (i < n && Character.isDigit(pattern.charAt(i))) {
                    i++;
                }
                if (i == start) {
                    throw new IllegalArgumentException("no maximum length at " + start + " in " + pattern);
                }
                max = Integer.parseInt(pattern.substring(start, i));
            }
            if (i >= n) {
                throw new IllegalArgumentException("unfinished conversion in " + pattern);
            }
            char letter = pattern.charAt(i++);
            String params = null;
            if (i < n && pattern.charAt(i) == '{') {
                int end = pattern.indexOf('}', i);
                if (end < 0) {
                    throw new IllegalArgumentException("unclosed { in " + pattern);
                }
                params = pattern.substring(i + 1, end);
                i = end + 1;
            }
            DnigPatternConverter converter;
            switch (letter) {
            case '%':
                text.append('%');
                continue;
            case 'n':
                text.append(System.getProperty("line.separator"));
                continue;
            case 'm':
                converter = new DnigBasicPatternConverter(DnigBasicPatternConverter.TYPE_MESSAGE);
                break;
            case 'p':
                converter = new DnigBasicPatternConverter(DnigBasicPatternConverter.TYPE_LEVEL);
                break;
            case 't':
                converter = new DnigBasicPatternConverter(DnigBasicPatternConverter.TYPE_THREAD);
                break;
            case 'N':
                converter = new DnigBasicPatternConverter(DnigBasicPatternConverter.TYPE_SEQUENCE_NUMBER);
                break;
            case 'd':
                converter = new DnigDatePatternConverter();
                break;
            case 'c':
                converter = new DnigClassnamePatternConverter(DnigClassnamePatternConverter.TYPE_LOGGER_NAME);
                break;
            case 'C':
                converter = new DnigClassnamePatternConverter(DnigClassnamePatternConverter.TYPE_SOURCE_CLASS_NAME);
                break;
            case 'M':
                converter = new DnigClassnamePatternConverter(DnigClassnamePatternConverter.TYPE_SOURCE_METHOD_NAME);
                break;
            case 'l':
                converter = new DnigClassnamePatternConverter(DnigClassnamePatternConverter.TYPE_SOURCE_CLASS_METHOD_NAME);
                break;
            case 'A':
                converter = new DnigClassnamePatternConverter(DnigClassnamePatternConverter.TYPE_ALL_AVAILABLE);
                break;
            default:
                throw new IllegalArgumentException("unknown conversion %" + letter + " in " + pattern);
            }
            if (text.length() > 0) {
                list.add(new DnigLiteralConverter(text.toString()));
                text.setLength(0);
            }
            converter.setBounds(min, max, alignment);
            converter.setParams(params);
            list.add(converter);
        }
        if (text.length() > 0) {
            list.add(new DnigLiteralConverter(text.toString()));
        }
        return list;
    }
}
