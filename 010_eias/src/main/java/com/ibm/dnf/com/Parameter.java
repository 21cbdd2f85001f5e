package com.ibm.dnf.com;

/**
 * One numbered placeholder value of a message text; index 1 fills the first placeholder.
 * Folders write it as element <code>Parameter</code><i>index</i>.
 */
public class Parameter implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;

    public int index;
    public String value;

    public Parameter(int index, String value)
    {
        this.index = index;
        this.value = value;
    }

    /**
     * Returns the values as parameters numbered from 1; elements that already are parameters are
     * kept as they are, so a Parameter[] is returned unchanged.
     */
    public static Parameter[] getParameters(Object[] objects)
    {
        if (objects == null || objects instanceof Parameter[])
            return (Parameter[])objects;
        Parameter[] parameters = new Parameter[objects.length];
        for (int i = 0; i < objects.length; i++)
            parameters[i] = objects[i] instanceof Parameter ? (Parameter)objects[i]
                : new Parameter(i + 1, objects[i] == null ? null : objects[i].toString());
        return parameters;
    }

    public String toString()
    {
        return value;
    }
}
