-- Sample service-profile package for AspAccessNode: the 018_impl tables in schema DNF with the live
-- FIN profile, the default profile and the FINCopy profile of service CHP.
CREATE SCHEMA IF NOT EXISTS DNF;
SET SCHEMA DNF;
RUNSCRIPT FROM 'classpath:/com/ibm/dnp/aspal/impl/jdbc/aspal.ddl';
INSERT INTO DNF_ASP_TPL VALUES ('swift.fin', 'Y');
INSERT INTO DNF_ASP (ASP_NAME, ASP_SERVICE_NAME, ASP_DATA) VALUES
('swift.fin_20100301.spd', 'swift.fin', CAST('<ApplProf>
  <VersionInfo><PublicationDateTime>2010-03-01T00:00:00Z</PublicationDateTime></VersionInfo>
  <GeneralInfo><RequestTypeList><RequestType>103</RequestType><RequestType>202</RequestType><RequestType>950</RequestType></RequestTypeList></GeneralInfo>
  <RMAFilter><RMAParam><RMAFeatureUsed>true</RMAFeatureUsed><StartTrial>2010-01-01</StartTrial><StartMandatoryFilter>2010-06-01</StartMandatoryFilter>
    <RequestTypeList><RequestTypePattern>1*</RequestTypePattern></RequestTypeList></RMAParam></RMAFilter>
  <NonRepudiation><MessagingService>InterAct</MessagingService><NRDefaultUsage>optional</NRDefaultUsage>
    <NRSpecificList><NRSpecific><RequestTypePattern>103</RequestTypePattern><RequestTypeUsage>mandatory</RequestTypeUsage></NRSpecific></NRSpecificList></NonRepudiation>
</ApplProf>' AS VARBINARY)),
('default_20100301.spd', 'default', CAST('<ApplProf>
  <GeneralInfo><RequestTypeList/></GeneralInfo>
</ApplProf>' AS VARBINARY)),
('LiveCHP_20100301.fcp', 'CHP', CAST('<ApplProf>
  <FINCopyId><FINCopyServiceID>CHP</FINCopyServiceID><Live>true</Live><CID>CHAPGB2L</CID><Environment>live</Environment></FINCopyId>
  <FINCopyParam><Description>CHAPS Sterling</Description><AuthenticationMode>AU</AuthenticationMode><CopyMode>Y</CopyMode>
    <FullCopy>false</FullCopy><CurrencyCode>GBP</CurrencyCode>
    <CopiedMTList>
      <CopiedMT><MT>103</MT><CurrencyField>32A</CurrencyField><FieldList><Field>50K</Field><Field>59</Field></FieldList></CopiedMT>
      <CopiedMT><MT>202</MT></CopiedMT>
    </CopiedMTList>
    <FINCopyFallback>none</FINCopyFallback><MTCOVExcluded>103</MTCOVExcluded><MTCOVExcluded>202</MTCOVExcluded>
    <RMABypass>false</RMABypass><FINCopyBIC>CHAPGB2L</FINCopyBIC></FINCopyParam>
</ApplProf>' AS VARBINARY));
