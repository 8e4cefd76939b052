/*
 * Tests ReportHelper's static accessors for the taxonomy-backed report properties, then
 * closeReportArtifact's retry behaviour. Values are set on a report in memory, stored with
 * updateArtifact and checked again on a fresh read. A RepositoryService stub that fails a chosen
 * number of reads shows how many read attempts closing makes before giving up.
 */
package com.hp.systinet.platform.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.exceptions.RepositoryException;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.ReportArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.spring.BeanFactoryHelper;

import org.junit.Test;

public class ReportHelperTest {

    private final RepositoryService repository = BeanFactoryHelper.getBean(RepositoryService.class);

    private ReportArtifact newReport() {
        // The new report is stored with no report properties set, so the getters fall back to
        // UNDEFINED status and OTHER application.
        ReportArtifact report = (ReportArtifact) repository.newArtifact("reportArtifact");
        repository.createArtifact(report, null, null);
        return report;
    }

    @Test
    public void reportPropertiesAreSetAndReadBack() {
        ReportArtifact report = newReport();
        assertEquals(ReportHelper.ReportStatus.UNDEFINED, ReportHelper.getReportStatus(report));
        assertEquals(ReportHelper.ReportAssociatedApplication.OTHER, ReportHelper.getReportAssociatedApplication(report));
        ReportHelper.setReportStatus(report, ReportHelper.ReportStatus.COMPLETE);
        ReportHelper.setReportResultCode(report, ReportHelper.ReportResultCode.FINISHED_WITH_WARNINGS);
        ReportHelper.setReportCategory(report, ReportHelper.ReportCategory.PUBLISHING_ROLLBACK);
        ReportHelper.setReportAssociatedApplication(report, ReportHelper.ReportAssociatedApplication.SERVICE_CATALOG);
        repository.updateArtifact(report);

        ReportArtifact stored = (ReportArtifact) repository.getArtifact(report.get_uuid());
        assertEquals(ReportHelper.ReportStatus.COMPLETE, ReportHelper.getReportStatus(stored));
        // The stored status is a taxonomy category named Complete whose taxonomy URI is the status
        // constant.
        assertEquals("Complete", stored.getReportStatus().getName());
        assertEquals(ReportHelper.REPORT_STATUS_TAX, stored.getReportStatus().getTaxonomyUri());
        assertEquals(ReportHelper.ReportResultCode.FINISHED_WITH_WARNINGS, ReportHelper.getReportResultCode(stored));
        assertEquals(ReportHelper.ReportCategory.PUBLISHING_ROLLBACK, ReportHelper.getReportCategory(stored));
        assertEquals(ReportHelper.ReportAssociatedApplication.SERVICE_CATALOG, ReportHelper.getReportAssociatedApplication(stored));
        assertEquals("Report Status", ReportHelper.reportTaxonomyLabels.get(ReportHelper.REPORT_STATUS_TAX));
        // The label map holds exactly four taxonomies, with the status taxonomy labelled Report
        // Status.
        assertEquals(4, ReportHelper.reportTaxonomyLabels.size());

        // Closing takes only the uuid and a repository, reads the report through it and stores the
        // closed flag as TRUE.
        ReportHelper.closeReportArtifact(report.get_uuid(), repository);
        assertEquals(Boolean.TRUE, repository.getArtifact(report.get_uuid()).getProperty("closed"));
    }

    /** A repository that fails the given number of reads before it reads from the host's repository. */
    private RepositoryService failing(final int failures) {
        // Implements only the two methods that closing uses. left counts the failures still to
        // come and is decremented on every read, whether or not that read fails.
        return new RepositoryService() {
            private int left = failures;

            public ArtifactBase getArtifact(Uuid uuid) {
                // Post-decrement: with failures = 3, reads one to three see left at 3, 2 and 1 and
                // throw, and the fourth sees 0 and reads for real.
                if (left-- > 0) {
                    throw new RepositoryException("busy");
                }
                return repository.getArtifact(uuid);
            }

            public void updateArtifact(ArtifactBase artifact) {
                // Updates go straight to the real repository and are never failed.
                repository.updateArtifact(artifact);
            }
        };
    }

    @Test
    public void closingTriesThreeMoreTimes() {
        ReportArtifact report = newReport();
        // Three failures followed by a success still close the report, so closing makes at least
        // four reads.
        ReportHelper.closeReportArtifact(report.get_uuid(), failing(3));
        assertEquals(Boolean.TRUE, repository.getArtifact(report.get_uuid()).getProperty("closed"));

        ReportArtifact other = newReport();
        try {
            // With four failures every attempt fails, and the last exception propagates unchanged
            // with its message.
            ReportHelper.closeReportArtifact(other.get_uuid(), failing(4));
            fail();
        } catch (RepositoryException e) {
            assertEquals("busy", e.getMessage());
        }
        // The report was never updated, so closed is still unset and reads as null.
        assertEquals(null, repository.getArtifact(other.get_uuid()).getProperty("closed"));
    }
}
