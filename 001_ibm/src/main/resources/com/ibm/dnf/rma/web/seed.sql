-- A small start for the RMA console's database, run after the tables are made (rma.ddl,
-- 020_refdata's refdata.ddl, 018_impl's aspal.ddl): a few BICs, countries and currencies, a
-- service-profile package with two RMA services, and what the network side has stored for OU0:
-- two authorisations to send awaiting acceptance, an imported authorisation to receive and a
-- received query. Those are added once, while DNI_BIC_INFO is still empty (so the BICs come after
-- them); the other tables are filled while they are empty.

INSERT INTO DNF_RMRL (OU, OWNBIC, CORBIC, SERVICE)
  SELECT * FROM (VALUES ('OU0', 'BANKFRPP', 'CORRJPJT', 'swift.fin'), ('OU0', 'BANKFRPP', 'CORRCHZZ', 'swift.fin'),
    ('OU0', 'BANKFRPP', 'CORRUS33', 'swift.ifds'))
  WHERE NOT EXISTS (SELECT 1 FROM DNI_BIC_INFO);

INSERT INTO DNF_RMAD (RMRL_ID, AUTH_TYPE, STATUS, PND_STATUS, PND_ISSUED_UTS, PND_VALIDITY_START, PERM_IND, PND_PERM_IND,
    STATUS_SYNC, IMPORTED_UTS, UPDATED_UTS)
  SELECT RMRL_ID, 'SND', 'New', 'PendAcc', TIMESTAMP '2026-06-01 09:00:00', DATE '2026-06-01', 'N', 'Y',
    0, TIMESTAMP '2026-06-01 09:05:00', TIMESTAMP '2026-06-01 09:05:00'
  FROM DNF_RMRL WHERE OWNBIC = 'BANKFRPP' AND SERVICE = 'swift.fin' AND NOT EXISTS (SELECT 1 FROM DNI_BIC_INFO);

INSERT INTO DNF_RMAL (RMDS_ID, KEY, LEVEL, VALUE)
  SELECT RMDS_ID, 1, 'P', CAST('<Doc:FINSvcPermssn><Doc:Cat1><Doc:Incl>All</Doc:Incl></Doc:Cat1></Doc:FINSvcPermssn>' AS BLOB)
  FROM DNF_RMAD WHERE PND_STATUS = 'PendAcc' AND NOT EXISTS (SELECT 1 FROM DNI_BIC_INFO);

INSERT INTO DNF_RMAD (RMRL_ID, AUTH_TYPE, STATUS, ISSUED_UTS, VALIDITY_START, PERM_IND, PND_PERM_IND, STATUS_SYNC,
    IMPORTED_UTS, UPDATED_UTS)
  SELECT RMRL_ID, 'RCV', 'Enabled', TIMESTAMP '2026-06-01 09:00:00', DATE '2026-06-01', 'N', 'N', 0,
    TIMESTAMP '2026-06-01 09:05:00', TIMESTAMP '2026-06-01 09:05:00'
  FROM DNF_RMRL WHERE OWNBIC = 'BANKFRPP' AND SERVICE = 'swift.ifds' AND NOT EXISTS (SELECT 1 FROM DNI_BIC_INFO);

INSERT INTO DNF_RMQS (RMRL_ID, REQUEST_REF, QA_TYPE, AUTH_TYPE, ISSUED_UTS, TEXT, UPDATED_UTS)
  SELECT RMRL_ID, 'CORRJPJT20260601', 'rcvd', 'SND', TIMESTAMP '2026-06-01 09:00:00',
    CAST('Could you grant us the authorisation to send category 2 messages as well?' AS VARBINARY(32000)),
    TIMESTAMP '2026-06-01 09:05:00'
  FROM DNF_RMRL WHERE OWNBIC = 'BANKFRPP' AND CORBIC = 'CORRJPJT' AND SERVICE = 'swift.fin'
    AND NOT EXISTS (SELECT 1 FROM DNI_BIC_INFO);

-- BIC directory: the own BICs of the OUs (see runtime.xml's DnfBic8Map) and their correspondents.
INSERT INTO DNI_BIC_INFO (UNIQUE_BIC_CODE, UNIQUE_BRANCH_CODE, INSTITUTION_NAME, LOCATION, CTY_NAME, ZIP_CODE,
    PHYSICAL_ADDRESS_1, ACTIVATION_DATE)
  SELECT * FROM (VALUES
    ('BANKDEFF', 'XXX', 'BANK OF FRANKFURT AG', 'FRANKFURT AM MAIN', 'GERMANY', '60311', 'MAINZER LANDSTRASSE 1', DATE '2010-01-01'),
    ('BANKGB2L', 'XXX', 'BANK OF LONDON PLC', 'LONDON', 'UNITED KINGDOM', 'EC2V 7HH', '1 KING STREET', DATE '2010-01-01'),
    ('BANKFRPP', 'XXX', 'BANQUE DE PARIS SA', 'PARIS', 'FRANCE', '75002', '1 RUE DE LA PAIX', DATE '2010-01-01'),
    ('CORRUS33', 'XXX', 'CORRESPONDENT BANK OF NEW YORK', 'NEW YORK,NY', 'UNITED STATES', '10005', '1 WALL STREET', DATE '2010-01-01'),
    ('CORRJPJT', 'XXX', 'CORRESPONDENT BANK OF TOKYO', 'TOKYO', 'JAPAN', '100-0005', '1-1 MARUNOUCHI', DATE '2010-01-01'),
    ('CORRCHZZ', 'XXX', 'CORRESPONDENT BANK OF ZURICH', 'ZURICH', 'SWITZERLAND', '8001', 'BAHNHOFSTRASSE 1', DATE '2010-01-01'))
  WHERE NOT EXISTS (SELECT 1 FROM DNI_BIC_INFO);

INSERT INTO DNI_COUNTRY_INFO (CTY_CODE, CTY_NAME)
  SELECT * FROM (VALUES ('DE', 'GERMANY'), ('GB', 'UNITED KINGDOM'), ('FR', 'FRANCE'), ('US', 'UNITED STATES'),
    ('JP', 'JAPAN'), ('CH', 'SWITZERLAND'))
  WHERE NOT EXISTS (SELECT 1 FROM DNI_COUNTRY_INFO);

INSERT INTO DNI_CURRENCY_INFO (CUR_CODE, CUR_NAME, FRACTIONAL_DIGIT)
  SELECT * FROM (VALUES ('EUR', 'EURO', 2), ('GBP', 'POUND STERLING', 2), ('USD', 'US DOLLAR', 2),
    ('JPY', 'YEN', 0), ('CHF', 'SWISS FRANC', 2))
  WHERE NOT EXISTS (SELECT 1 FROM DNI_CURRENCY_INFO);

-- Service profiles: swift.fin exchanges authorisations since 2010; swift.ifds starts exchanging
-- in 2099 and may be bootstrapped until then.
INSERT INTO DNF_ASP_TPL (ASP_SERVICE_NAME, ASP_RMA_USED)
  SELECT * FROM (VALUES ('swift.fin', 'Y'), ('swift.ifds', 'Y'))
  WHERE NOT EXISTS (SELECT 1 FROM DNF_ASP_TPL);

INSERT INTO DNF_ASP (ASP_NAME, ASP_SERVICE_NAME, ASP_DATA)
  SELECT N, S, CAST(D AS BLOB) FROM (VALUES
    ('swift.fin_20100301.spd', 'swift.fin', '<ApplProf><RMAAuthorisation><RMAFeatureUsed>true</RMAFeatureUsed>'
      || '<RMAAuthParam><BootstrappingUsed>false</BootstrappingUsed><StartExchangeDate>2010-01-01</StartExchangeDate>'
      || '</RMAAuthParam></RMAAuthorisation></ApplProf>'),
    ('swift.ifds_20100301.spd', 'swift.ifds', '<ApplProf><RMAAuthorisation><RMAFeatureUsed>true</RMAFeatureUsed>'
      || '<RMAAuthParam><BootstrappingUsed>true</BootstrappingUsed><BootstrappingParam><BootstrapPeriod>'
      || '<FromDate>2010-01-01</FromDate><ToDate>2098-12-31</ToDate></BootstrapPeriod></BootstrappingParam>'
      || '<StartExchangeDate>2099-01-01</StartExchangeDate></RMAAuthParam></RMAAuthorisation></ApplProf>')) AS P (N, S, D)
  WHERE NOT EXISTS (SELECT 1 FROM DNF_ASP);
