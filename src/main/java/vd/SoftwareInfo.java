package vd;

/** SistemaInformatico: the producer and this installation of the software. */
public class SoftwareInfo {
    public String producerName;
    public String producerNif;
    public String producerId;
    public String softwareName;
    public String softwareId;
    public String softwareVersion;
    public String installationId;
    public boolean multipleUse;
    public boolean thirdPartyLicense;
    public boolean limitedUse;

    void toXml(StringBuilder sb) {
        sb.append("<sum1:SistemaInformatico>");
        Xml.el(sb, "NombreRazon", producerName);
        Xml.el(sb, "NIF", producerNif);
        Xml.el(sb, "NombreSistemaInformatico", softwareName);
        Xml.el(sb, "IdSistemaInformatico", softwareId);
        Xml.el(sb, "Version", softwareVersion);
        Xml.el(sb, "NumeroInstalacion", installationId);
        Xml.el(sb, "TipoUsoPosibleSoloVerifactu", Xml.yesNo(limitedUse));
        Xml.el(sb, "TipoUsoPosibleMultiOT", Xml.yesNo(multipleUse));
        Xml.el(sb, "IndicadorMultiplesOT", Xml.yesNo(thirdPartyLicense));
        sb.append("</sum1:SistemaInformatico>");
    }
}
