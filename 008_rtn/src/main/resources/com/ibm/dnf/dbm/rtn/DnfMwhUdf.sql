-- Registers the Message Warehouse functions of DnfMwhUdf (008_rtn's jar must be on the database's class path).
-- Statements are separated by ';' at the end of a line.
CREATE FUNCTION EXTRACTFINMSG(MSG CLOB(10M)) RETURNS VARCHAR(32672)
  LANGUAGE JAVA PARAMETER STYLE JAVA NO SQL
  EXTERNAL NAME 'com.ibm.dnf.dbm.rtn.DnfMwhUdf.extractFinMsg';
CREATE FUNCTION EXTRACTRAWFINMSG(MSG CLOB(10M)) RETURNS VARCHAR(32672)
  LANGUAGE JAVA PARAMETER STYLE JAVA NO SQL
  EXTERNAL NAME 'com.ibm.dnf.dbm.rtn.DnfMwhUdf.extractRawFinMsg';
