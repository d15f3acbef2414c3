package com.adobe.coldfusion.lockdown.prerequisites;

import com.adobe.coldfusion.lockdown.utils.IISUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetWebrootPath
{
    /**
     * The webroot (physical path of the root virtual directory) of each website, from appcmd's
     * list of virtual directories written to xmlPathWebroot, each %NAME% in it expanded from the
     * environment (such as %SystemDrive%\inetpub\wwwroot).
     */
    public HashMap<String, String> getWebrootPathsIIS(List<String> websites, String xmlPathAppName, String xmlPathWebroot)
    {
        IISUtils.appcmdToFile(xmlPathWebroot, "vdir");
        HashMap<String, String> webroots = IISUtils.attributeBySite(xmlPathWebroot, "VDIR", "VDIR.NAME", "physicalPath", websites);
        webroots.replaceAll((site, path) -> Pattern.compile("%([^%]+)%").matcher(path)
                .replaceAll(name -> Matcher.quoteReplacement(Objects.requireNonNullElse(System.getenv(name.group(1)), name.group()))));
        return webroots;
    }
}
