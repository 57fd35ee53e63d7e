/*
 * Converts extracted values to numbers of one kind, int or double, chosen by the constructor
 * argument. A String, an element's inner text or a Number becomes one boxed number or null.
 * Arrays, String arrays, ArrayResults and element lists become an int[] or double[] that holds
 * only the values that converted. An array already of the wanted kind is returned as it is, and an
 * array of the other kind is converted element by element.
 */
package cc.jalronia.godpen.content.html.extract.function;

import cc.jalronia.godpen.content.html.HtmlElement;
import cc.jalronia.godpen.content.html.HtmlElementList;
import cc.jalronia.godpen.content.html.extract.ArrayResult;
import cc.jalronia.godpen.content.html.extract.FunctionHandler;
import cc.jalronia.godpen.util.N;

import java.util.ArrayList;
import java.util.Arrays;

public class NumFunction extends FunctionHandler {
    private final boolean isInt;

    /**
     * Without an argument, the conversion targets double.
     */
    public NumFunction() {
        this.isInt = false;
    }

    /**
     * Only "int" or "double" is accepted; any other text throws IllegalArgumentException.
     */
    public NumFunction(String type) {
        switch (type) {
            case "int":
                isInt = true;
                break;
            case "double":
                isInt = false;
                break;
            default:
                throw new IllegalArgumentException("类型只能为int或者double");
        }
    }

    @Override
    protected Object handler(double[] array) {
        if (!isInt) {
            return array;
        }
        // The cast truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2. Values outside the
        // int range clamp to Integer.MIN_VALUE or Integer.MAX_VALUE, and NaN becomes 0.
        int[] newArray = new int[array.length];
        for (int i = 0; i < newArray.length; i++) {
            newArray[i] = (int) array[i];
        }
        return newArray;
    }


    @Override
    protected Object handler(int[] array) {
        // When int is wanted, the same array object is returned, so the caller and the result
        // share it.
        if (isInt) {
            return array;
        }
        double[] newArray = new double[array.length];
        for (int i = 0; i < newArray.length; i++) {
            newArray[i] = array[i];
        }
        return newArray;
    }

    @Override
    protected Object handler(String string) {
        // Any NumberFormatException thrown during conversion becomes a null result instead of
        // propagating.
        try {
            if (isInt) {
                return N.toIntObject(string, null);
            }
            return N.toDoubleObject(string, null);
        } catch (NumberFormatException numberFormat) {
            return null;
        }
    }

    @Override
    protected Object handler(String[] strings) {
        int len;
        if (isInt) {
            Integer number;
            // The output is sized for every input, and len counts only the values that did not
            // come back null, so the others are dropped. For example, if one of three strings
            // gives null, len ends at 2 and Arrays.copyOf trims the result to two entries.
            int[] newIntArray = new int[strings.length];
            len = 0;
            for (String string : strings) {
                if ((number = N.toIntObject(string, null)) != null) {
                    newIntArray[len++] = number;
                }
            }
            // The copy is skipped when every entry converted, and the filled array is returned
            // directly.
            return len < newIntArray.length ? Arrays.copyOf(newIntArray, len) : newIntArray;
        } else {
            Double number;
            double[] newDoubleArray = new double[strings.length];
            len = 0;
            for (String string : strings) {
                if ((number = N.toDoubleObject(string, null)) != null) {
                    newDoubleArray[len++] = number;
                }
            }
            return len < newDoubleArray.length ? Arrays.copyOf(newDoubleArray, len) : newDoubleArray;
        }
    }

    @Override
    protected Object handler(ArrayResult arrayResult) {
        int len;
        if (isInt) {
            int[] newIntArray = new int[arrayResult.size()];
            len = 0;
            for (Object obj : arrayResult) {
                // Number items convert directly, and intValue drops any fraction. String items go
                // through N, and items of any other type, including null, are skipped.
                if (obj instanceof Number number) {
                    newIntArray[len++] = number.intValue();
                } else if (obj instanceof String string) {
                    Integer number;
                    if ((number = N.toIntObject(string, null)) != null) {
                        newIntArray[len++] = number;
                    }
                }
            }
            return len < newIntArray.length ? Arrays.copyOf(newIntArray, len) : newIntArray;
        } else {
            double[] newDoubleArray = new double[arrayResult.size()];
            len = 0;
            for (Object obj : arrayResult) {
                if (obj instanceof Number number) {
                    newDoubleArray[len++] = number.doubleValue();
                } else if (obj instanceof String string) {
                    Double number;
                    if ((number = N.toDoubleObject(string, null)) != null) {
                        newDoubleArray[len++] = number;
                    }
                }
            }
            return len < newDoubleArray.length ? Arrays.copyOf(newDoubleArray, len) : newDoubleArray;
        }
    }

    @Override
    protected Object handler(HtmlElement htmlElement) {
        // The element's whole inner text is converted at once; a null from the N call is returned
        // as it is.
        String text = htmlElement.getInnerText();
        if (isInt) {
            return N.toIntObject(text, null);
        }
        return N.toDoubleObject(text, null);
    }

    @Override
    protected Object handler(HtmlElementList htmlElementList) {
        ArrayList<Number> list = new ArrayList<>();
        Number number;
        for (HtmlElement element : htmlElementList) {
            if (isInt) {
                number = N.toIntObject(element.getInnerText(), null);
            } else {
                number = N.toDoubleObject(element.getInnerText(), null);
            }
            if (number != null) {
                list.add(number);
            }
        }
        // If no element text converted, including when the list is empty, this returns null. The
        // String[] and ArrayResult handlers return an empty array in that case instead.
        if (list.size() == 0) {
            // 如果转换失败
            return null;
        }
        // Values are first gathered as boxed Numbers because the count is unknown until every
        // element has been read. They are then unboxed into a primitive array of exact length.
        if (isInt) {
            int[] newIntArray = new int[list.size()];
            for (int i = 0; i < newIntArray.length; i++) {
                newIntArray[i] = list.get(i).intValue();
            }
            return newIntArray;
        } else {
            double[] newDoubleArray = new double[list.size()];
            for (int i = 0; i < newDoubleArray.length; i++) {
                newDoubleArray[i] = list.get(i).doubleValue();
            }
            return newDoubleArray;
        }
    }

    @Override
    protected Object handler(Number number) {
        // intValue truncates a fractional Number, so 7.8 gives 7.
        if (isInt) {
            return number.intValue();
        }
        return number.doubleValue();
    }
}
