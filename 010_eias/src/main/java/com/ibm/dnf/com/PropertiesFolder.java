package com.ibm.dnf.com;

import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.XMLSerializable;

import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Node;

/**
 * Deployed properties: a Common element with BrokerName and Instance, then one element per OU.
 * An OU holds option-set groups, a group holds named option sets, a set holds attributes:
 * <pre>
 * &lt;Properties&gt;
 *   &lt;Common&gt;&lt;BrokerName&gt;BRK1&lt;/BrokerName&gt;&lt;Instance&gt;INST1&lt;/Instance&gt;&lt;/Common&gt;
 *   &lt;OU1&gt;&lt;DnfEiasMsgOptionSet&gt;&lt;MOS1&gt;&lt;Service&gt;swift.fin&lt;/Service&gt;&lt;/MOS1&gt;&lt;/DnfEiasMsgOptionSet&gt;&lt;/OU1&gt;
 * &lt;/Properties&gt;
 * </pre>
 */
public class PropertiesFolder extends PropertiesCommonFolder implements XMLSerializable
{
    public String instance;

    /** OU name to its groups: Hashtable of group name to Hashtable of set name to Hashtable of attribute values. */
    public Hashtable<String, Object> ous = new Hashtable<String, Object>();

    /**
     * Reads the folder from its element; path names the element in error messages.
     */
    public PropertiesFolder(Node rootNode, String path)
        throws InitializationException
    {
        for (Node node = rootNode.getFirstChild(); node != null; node = node.getNextSibling())
        {
            String name = node.getNodeName();
            if (FolderOps.isSkipped(node))
                continue;
            else if (!name.equals("Common"))
            {
                FolderOps.once(node, ous.get(name), path);
                ous.put(name, table(node, path + "." + name, 2));
            }
            else
                for (Node common = node.getFirstChild(); common != null; common = common.getNextSibling())
                {
                    if (FolderOps.isSkipped(common))
                        continue;
                    else if (common.getNodeName().equals("BrokerName"))
                        brokerName = FolderOps.text(common, brokerName, path + ".Common");
                    else if (common.getNodeName().equals("Instance"))
                        instance = FolderOps.text(common, instance, path + ".Common");
                    else
                        throw FolderOps.invalid(common, path + ".Common");
                }
        }
    }

    /** The element's children by name: tables down to the given depth, then text values. */
    private static Hashtable<String, Object> table(Node rootNode, String path, int iDepth)
        throws InitializationException
    {
        Hashtable<String, Object> table = new Hashtable<String, Object>();
        for (Node node = rootNode.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (FolderOps.isSkipped(node))
                continue;
            String name = node.getNodeName();
            FolderOps.once(node, table.get(name), path);
            table.put(name, iDepth > 0 ? table(node, path + "." + name, iDepth - 1)
                : FolderOps.text(node, null, path));
        }
        return table;
    }

    public StringBuffer appendXML(StringBuffer xmlbuf)
    {
        xmlbuf.append("<Common>");
        FolderOps.append(xmlbuf, "BrokerName", brokerName);
        FolderOps.append(xmlbuf, "Instance", instance);
        xmlbuf.append("</Common>");
        return appendTable(xmlbuf, ous);
    }

    private static StringBuffer appendTable(StringBuffer xmlbuf, Hashtable<?, ?> table)
    {
        for (Enumeration<?> names = table.keys(); names.hasMoreElements();)
        {
            Object name = names.nextElement();
            Object value = table.get(name);
            if (value instanceof Hashtable)
                appendTable(xmlbuf.append('<').append(name).append('>'), (Hashtable<?, ?>)value)
                    .append("</").append(name).append('>');
            else
                FolderOps.append(xmlbuf, name.toString(), value);
        }
        return xmlbuf;
    }
}
