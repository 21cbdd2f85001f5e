package com.ibm.dnf.efa.common.util.zio;

/**
 * Holds optional file attributes. Every field is a wrapper type or an array, so null means "not
 * set" and is distinct from zero. Nothing is validated or defaulted here.
 */
public class ZFileOptions {

	static final String copyright =
	    "\n" +
	    "/*\n" +
	    " * Licensed materials - Property of Contoso\n" +
	    " *\n" +
	    " * 5655-FIN\n" +
	    " * 5724-D96\n" +
	    " *\n" +
	    " * (C) Copyright Contoso Ltd. 2002, 2011\n" +
	    " *\n" +
	    " * US Government Users Restricted Rights - Use, duplication\n" +
	    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
	    " * with Contoso Ltd.\n" +
	    " */\n";

    protected Integer blockSize;
    protected Integer device;
    protected Integer dsorg;
    protected String fileName;
    protected String options;
    protected byte[] pos;
    protected String recFm;
    protected Integer recFmBits;
    protected Integer vsamKeyLength;
    protected Long vsamKeyRBA;
    protected Integer vsamType;
    protected Integer openMode;
    protected Integer modeFlags;
    protected Integer lRecl;
    protected Long length;

    /**
     * @return the blockSize
     */
    public Integer getBlockSize() {
        return blockSize;
    }
    /**
     * @param blockSize the blockSize to set
     */
    public void setBlockSize(Integer blockSize) {
        this.blockSize = blockSize;
    }
    /**
     * @return the device
     */
    public Integer getDevice() {
        return device;
    }
    /**
     * @param device the device to set
     */
    public void setDevice(Integer device) {
        this.device = device;
    }
    /**
     * @return the dsorg
     */
    public Integer getDsorg() {
        return dsorg;
    }
    /**
     * @param dsorg the dsorg to set
     */
    public void setDsorg(Integer dsorg) {
        this.dsorg = dsorg;
    }
    /**
     * @return the fileName
     */
    public String getFileName() {
        return fileName;
    }
    /**
     * @param fileName the fileName to set
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    /**
     * @return the modeFlags
     */
    public Integer getModeFlags() {
        return modeFlags;
    }
    /**
     * @param modeFlags the modeFlags to set
     */
    public void setModeFlags(Integer modeFlags) {
        this.modeFlags = modeFlags;
    }
    /**
     * @return the openMode
     */
    public Integer getOpenMode() {
        return openMode;
    }
    /**
     * @param openMode the openMode to set
     */
    public void setOpenMode(Integer openMode) {
        this.openMode = openMode;
    }
    /**
     * @return the options
     */
    public String getOptions() {
        return options;
    }
    /**
     * @param options the options to set
     */
    public void setOptions(String options) {
        this.options = options;
    }
    /**
     * @return the pos
     */
    public byte[] getPos() {
        // Returns the stored array itself, not a copy, so changes made by the caller are seen by
        // this object and by toString.
        return pos;
    }
    /**
     * @param pos the pos to set
     */
    public void setPos(byte[] pos) {
        // Keeps the caller's array reference, so later changes to that array show up here.
        this.pos = pos;
    }
    /**
     * @return the recFm
     */
    public String getRecFm() {
        return recFm;
    }
    /**
     * @param recFm the recFm to set
     */
    public void setRecFm(String recFm) {
        this.recFm = recFm;
    }
    /**
     * @return the recFmBits
     */
    public Integer getRecFmBits() {
        return recFmBits;
    }
    /**
     * @param recFmBits the recFmBits to set
     */
    public void setRecFmBits(Integer recFmBits) {
        this.recFmBits = recFmBits;
    }
    /**
     * @return the vsamKeyLength
     */
    public Integer getVsamKeyLength() {
        return vsamKeyLength;
    }
    /**
     * @param vsamKeyLength the vsamKeyLength to set
     */
    public void setVsamKeyLength(Integer vsamKeyLength) {
        this.vsamKeyLength = vsamKeyLength;
    }
    /**
     * @return the vsamKeyRBA
     */
    public Long getVsamKeyRBA() {
        return vsamKeyRBA;
    }
    /**
     * @param vsamKeyRBA the vsamKeyRBA to set
     */
    public void setVsamKeyRBA(Long vsamKeyRBA) {
        this.vsamKeyRBA = vsamKeyRBA;
    }
    /**
     * @return the vsamType
     */
    public Integer getVsamType() {
        return vsamType;
    }
    /**
     * @param vsamType the vsamType to set
     */
    public void setVsamType(Integer vsamType) {
        this.vsamType = vsamType;
    }
    /**
     * @return the lRecl
     */
    public Integer getLRecl() {
        return lRecl;
    }
    /**
     * @param lRecl the lRecl to set
     */
    public void setLRecl(Integer lRecl) {
        this.lRecl = lRecl;
    }
    /**
     * @return the length
     */
    public Long getLength() {
        return length;
    }
    /**
     * @param length the length to set
     */
    public void setLength(Long length) {
        this.length = length;
    }

    /**
     * Lists only the attributes that are set, one "Label:[value]" line each, ending in a newline.
     * The order is the fixed one below, not field order, and the result is an empty string when
     * nothing is set.
     */
    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();
        if (blockSize != null) {
            buff.append("Blocksize:[" + blockSize + "]\n");
        }
        if (device != null) {
            buff.append("Device:[" + device + "]\n");
        }
        if (dsorg != null) {
            buff.append("Dsorg:[" + dsorg + "]\n");
        }
        if (fileName != null) {
            buff.append("Filename:[" + fileName + "]\n");
        }
        if (modeFlags != null) {
            buff.append("Modeflags:[" + modeFlags + "]\n");
        }
        if (openMode != null) {
            buff.append("Openmode:[" + openMode + "]\n");
        }
        if (options != null) {
            buff.append("Options:[" + options + "]\n");
        }
        // Each byte of pos gets its own line, tagged with its index. Bytes print signed, so pos
        // {1, (byte) 0xFE} gives "Pos:[0][1]\nPos:[1][-2]\n". A null or empty array adds nothing.
        if (pos != null && pos.length > 0) {
            for (int i=0; i<pos.length; i++) {
                buff.append("Pos:[" + i + "][" + pos[i] + "]\n");
            }
        }
        if (recFm != null) {
            buff.append("RecFm:[" + recFm + "]\n");
        }
        if (recFmBits != null) {
            buff.append("RecFmBits:[" + recFmBits + "]\n");
        }
        if (vsamKeyLength != null) {
            buff.append("VsamKeyLength:[" + vsamKeyLength + "]\n");
        }
        if (vsamKeyRBA != null) {
            buff.append("VsamKeyRBA:[" + vsamKeyRBA + "]\n");
        }
        if (vsamType != null) {
            buff.append("VsamType:[" + vsamType + "]\n");
        }
        if (lRecl != null) {
            buff.append("LrecL:[" + lRecl + "]\n");
        }
        if (length != null) {
            // The length attribute is labelled "Data set length" in the output, while the other
            // labels follow their field names.
            buff.append("Data set length:[" + length + "]\n");
        }

        return buff.toString();
    }
}
