package com.ibm.dnp.jab.was.impl;

/**
 * Abstract base class for XML generation.
 * This class does not implement any concrete XML generation methods.
 * It provides a common root for the classes that are intended
 * for XML generation.
 */
public abstract class XgBase
    implements XmlGenerator {

}
