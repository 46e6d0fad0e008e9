-- coolfilter: personal data found in posts (hira.support.coolfilter.dao.FilterDAO / FilterDAO2)
DROP TABLE IF EXISTS CHECKTABLE;
CREATE TABLE CHECKTABLE (
    CK_SEQ      NUMBER(10)     NOT NULL PRIMARY KEY,
    BBSID       VARCHAR2(100),
    USERID      VARCHAR2(50),
    USERPASS    VARCHAR2(50),
    USERIP      VARCHAR2(50),
    WRT_NO      NUMBER(10),
    ORITITLE    VARCHAR2(4000),
    ORICONTENT  CLOB,
    CRET        NUMBER(10),
    CSSN        NUMBER(10),
    CRSN        NUMBER(10),
    CHPN        NUMBER(10),
    CACN        NUMBER(10),
    CCDN        NUMBER(10),
    CEMAIL      NUMBER(10),
    CMAILTO     NUMBER(10),
    CSID        NUMBER(10),
    CXWD        NUMBER(10),
    CPWD        NUMBER(10),
    CYURI       NUMBER(10),
    ORDER_NUM   NUMBER(10)
);
