// Stand-in for the host's generated class of the reportArtifact type.
package com.hp.systinet.repository.sdm.generated.artifacts.sys;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.propertytypes.Category;

public class ReportArtifact extends ArtifactBase {

    public ReportArtifact(ArtifactDescriptor artifactDescriptor) {
        super(artifactDescriptor);
    }

    public Category getReportStatus() {
        return (Category) getProperty("reportStatus");
    }

    public void setReportStatus(Category reportStatus) {
        setProperty("reportStatus", reportStatus);
    }

    public Category getReportResultCode() {
        return (Category) getProperty("reportResultCode");
    }

    public void setReportResultCode(Category reportResultCode) {
        setProperty("reportResultCode", reportResultCode);
    }

    public Category getReportCategory() {
        return (Category) getProperty("reportCategory");
    }

    public void setReportCategory(Category reportCategory) {
        setProperty("reportCategory", reportCategory);
    }

    public Category getAssociatedApplication() {
        return (Category) getProperty("associatedApplication");
    }

    public void setAssociatedApplication(Category associatedApplication) {
        setProperty("associatedApplication", associatedApplication);
    }

    public void setClosed(Boolean closed) {
        setProperty("closed", closed);
    }
}
