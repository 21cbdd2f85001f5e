package com.ibm.dnf.rma.web;

/**
 * Contains information about a search/find operation across multiple pages
 * 
 */
public class PageInfo {

    private static final String COPYRIGHT =
        "\n" //$NON-NLS-1$
        + " Licensed materials - Property of Example Vendor\n\n" //$NON-NLS-1$
        + " 5655-FIN\n" //$NON-NLS-1$
        + " 5724-D96\n\n" //$NON-NLS-1$
        + " (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n\n" //$NON-NLS-1$
        + " US Government Users Restricted Rights - Use, duplication\n" //$NON-NLS-1$
        + " or disclosure restricted by GSA ADP Schedule Contract\n" //$NON-NLS-1$
        + " with Example Vendor.\n"; //$NON-NLS-1$

    /**
     * These defaults are a page size of 100 and a starting record number of 1, with the counts at
     * zero. No setter checks its value, so callers keep the fields consistent.
     */
    private int pageSize = 100;
    private int recordNumber = 1;
    /**
     * The names suggest available counts all records and filtered counts those matching the
     * filter. Both are set independently and nothing here ties them together.
     */
    private int availableRecords = 0;
    private int filteredRecords = 0;
    private int pages = 0;
    /**
     * This is the number of records on the page actually returned. It can be less than pageSize.
     */
    private int currentPageSize = 0;

    /**
     * @return the pageSize
     */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * @param pageSize the pageSize to set
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * @return the recordNumber
     */
    public int getRecordNumber() {
        return recordNumber;
    }

    /**
     * @param recordNumber the recordNumber to set
     */
    public void setRecordNumber(int recordNumber) {
        this.recordNumber = recordNumber;
    }

    /**
     * @return the availableRecords
     */
    public int getAvailableRecords() {
        return availableRecords;
    }

    /**
     * @param availableRecords the availableRecords to set
     */
    public void setAvailableRecords(int availableRecords) {
        this.availableRecords = availableRecords;
    }

    /**
     * @return the filteredRecords
     */
    public int getFilteredRecords() {
        return filteredRecords;
    }

    /**
     * @param filteredRecords the filteredRecords to set
     */
    public void setFilteredRecords(int filteredRecords) {
        this.filteredRecords = filteredRecords;
    }

    /**
     * @return the pages
     */
    public int getPages() {
        return pages;
    }

    /**
     * @param pages the pages to set
     */
    public void setPages(int pages) {
        this.pages = pages;
    }

    /**
     * @return the currentPageSize
     */
    public int getCurrentPageSize() {
        return currentPageSize;
    }

    /**
     * @param currentPageSize the currentPageSize to set
     */
    public void setCurrentPageSize(int currentPageSize) {
        this.currentPageSize = currentPageSize;
    }

    @Override
    public String toString() {
        // The super.toString() prefix adds the class name and hash, which tells instances apart in
        // logs.
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(" Page size: ").append(pageSize); //$NON-NLS-1$
        sb.append(" Current page size: ").append(currentPageSize); //$NON-NLS-1$
        sb.append(" Pages: ").append(pages); //$NON-NLS-1$
        sb.append(" Available records: ").append(availableRecords); //$NON-NLS-1$
        sb.append(" Filtered records: ").append(filteredRecords); //$NON-NLS-1$
        sb.append(" Record number: ").append(recordNumber); //$NON-NLS-1$
        return sb.toString();
    }

}
