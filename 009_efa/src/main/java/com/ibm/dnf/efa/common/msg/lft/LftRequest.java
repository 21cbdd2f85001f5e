/*
 * Holds an LFT command, its target path or file name and a protocol version, and renders them as
 * one fixed-layout string in getPaddedMsg. Callers set the command first, then set the path for
 * LIST or the file name for the other commands, before rendering.
 */
package com.ibm.dnf.efa.common.msg.lft;

import com.ibm.dnf.efa.common.util.StringUtil;

public class LftRequest
    implements LftMessageIf
{
    static final String copyright = "\n/*\n * Licensed materials - Property of Examplesoft\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Examplesoft 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Examplesoft.\n */\n";
    /**
     * Defaults to "01" and fills the first padded field of the message.
     */
    protected String version = "01";
    protected LFTTypeEnum command;
    protected String path;
    protected String fileName;
    
    public LftRequest()
    {

    }
    public LFTTypeEnum getCommand()
    {
        return command;
    }

    public void setCommand(LFTTypeEnum command)
    {
        this.command = command;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    /**
     * Pads the version to width 3 and the command text to width 7, then appends the path for LIST
     * and the file name otherwise. A null command throws NullPointerException at toString. If
     * rightPad fills with spaces, version "01", command GET and file name "x.dat" give "01 GET
     * x.dat".
     */
    public String getPaddedMsg()
    {
        StringBuffer buffer = new StringBuffer(StringUtil.rightPad(version,
            ' ',
            3));
        buffer.append(StringUtil.rightPad(command.toString(),
            ' ',
            7));

        if ( LFTTypeEnum.LIST.equals(command) )
            buffer.append(path);
        else
            buffer.append(fileName);

        return buffer.toString();
    }
}
