/*
 * Converts between the report enums and the taxonomy-backed Category values stored on a
 * ReportArtifact, and marks report artifacts closed. The static initializer runs once, when the
 * class is first used. It reads UI labels through a Spring bean and opens a TaxonomyApi under the
 * admin session. For status, result code, category and associated application it then fills two
 * maps: display key names fetched from the taxonomy, and category values built as the taxonomy key
 * plus a colon suffix. Each setter needs both maps to give a non-null entry before it writes a
 * Category. Each getter scans the value map for the stored value and returns a fixed default when
 * nothing matches.
 */
package com.hp.systinet.platform.report;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.SdmUiLabelResolver;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.ReportArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.spring.BeanFactoryHelper;
import com.systinet.platform.RepositoryException;
import com.systinet.platform.taxonomy.TaxonomyApi;

import java.util.HashMap;
import java.util.Map;

import org.idoox.security.util.RuntimeWrappedException;

/**
 * Helpers for reports
 *
 */
public class ReportHelper {

    /**
     * Taxonomy keys; every category value in the maps below is one of these keys followed by ":"
     * and a suffix, for example REPORT_STATUS_TAX + ":stopped".
     */
    public static final String ASSOCIATED_APPLICATION_TAX = "uddi:systinet.com:soa:model:taxonomies:associatedApplication";
    public static final String REPORT_STATUS_TAX = "uddi:systinet.com:soa:model:taxonomies:reportStatus";
    public static final String REPORT_CATEGORIES_TAX = "uddi:systinet.com:soa:model:taxonomies:reportCategories";
    public static final String REPORT_RESULT_CODES_TAX = "uddi:systinet.com:soa:model:taxonomies:reportResultCodes";


    /**
     * UNDEFINED has no entry in the status maps, so setReportStatus ignores it and getReportStatus
     * returns it only as the fallback.
     */
    public enum ReportStatus {
        COMPLETE, NOT_COMPLETE, STOPPED, STOPPING, UNDEFINED;
    }

    /**
     * Unlike ReportStatus, every constant here, UNDEFINED included, has a name and a value entry.
     */
    public enum ReportResultCode {
        OK, ERROR, UNDEFINED, REVIEW, NOT_APPLICABLE, FINISHED_WITH_WARNINGS, FINISHED_WITH_ERRORS;
    }

    /**
     * All ten constants, UNDEFINED included, are mapped to a taxonomy value.
     */
    public enum ReportCategory {
        UNDEFINED, JOB, REPORTING, CHANGEMANAGEMENT, COMPLIANCE, IMPACT_MANAGEMENT, BULK_OPERATION, SERVICE_DISCOVERY, PUBLISHING, PUBLISHING_ROLLBACK;
    }

    /**
     * SERVICE_CATALOG is stored under the suffix ":contractManager", so its value does not follow
     * the constant's name.
     */
    public enum ReportAssociatedApplication {
        SERVICE_CATALOG, REPOSITORY, POLICY_MANAGER, OTHER, POLICY_ENFORCER;
    }

    public static String REPORT_RESULT_CODE_PROPERTY_NAME = "reportResultCode";

    /**
     * Maps each taxonomy key to the UI label of its matching artifact property, resolved once at
     * class load.
     */
    public final static Map<String, String> reportTaxonomyLabels;
    /**
     * Each "Names" map holds the key name read from the taxonomy at class load; the matching
     * "Values" map holds the category value string. The setters need both entries for the same
     * constant.
     */
    public final static Map<ReportStatus, String> reportStatusNames;
    public final static Map<ReportStatus, String> reportStatusValues;
    public final static Map<ReportResultCode, String> reportResultCodeNames;
    public final static Map<ReportResultCode, String> reportResultCodeValues;
    public final static Map<ReportCategory, String> reportCategoryNames;
    public final static Map<ReportCategory, String> reportCategoryValues;
    public final static Map<ReportAssociatedApplication, String> reportAssociatedApplicationNames;
    public final static Map<ReportAssociatedApplication, String> reportAssociatedApplicationValues;

    /**
     * Only the static initializer reads this; it is fixed once the class has loaded.
     */
    private static TaxonomyApi taxApi;

    static {
        // The bean lookup runs during class initialization, so the Spring context must be up
        // before any code touches ReportHelper.
        SdmUiLabelResolver res = (SdmUiLabelResolver) BeanFactoryHelper.getBean("repository.SdmUiLabelResolver");
        
        reportTaxonomyLabels = new HashMap<String, String>();
        // getPropertyLabel returns a label object, and getString turns it into the plain text
        // stored in the map.
        reportTaxonomyLabels.put(ASSOCIATED_APPLICATION_TAX, res.getPropertyLabel("associatedApplication").getString());
        reportTaxonomyLabels.put(REPORT_CATEGORIES_TAX, res.getPropertyLabel("reportCategory").getString());
        reportTaxonomyLabels.put(REPORT_STATUS_TAX, res.getPropertyLabel("reportStatus").getString());
        reportTaxonomyLabels.put(REPORT_RESULT_CODES_TAX, res.getPropertyLabel("reportResultCode").getString());

        try {
            // Failures here and in the lookups below are rethrown unchecked from a static
            // initializer. Java turns this into ExceptionInInitializerError, and later uses of the
            // class fail with NoClassDefFoundError.
            taxApi = TaxonomyApi.getInstance(com.systinet.platform.security.SecurityManager.getAdminSession());
        } catch (RepositoryException e) {
            throw new RuntimeWrappedException(e);
        }

        try {
            reportStatusNames = new HashMap<ReportStatus, String>();
            // Worked case: COMPLETE asks the status taxonomy for the category whose value is
            // REPORT_STATUS_TAX + ":complete" and stores that keyed reference's key name as the
            // display name.
            reportStatusNames.put(ReportStatus.COMPLETE, taxApi.getCategory(REPORT_STATUS_TAX, REPORT_STATUS_TAX + ":complete").getKeyedReference().getKeyName());
            reportStatusNames.put(ReportStatus.NOT_COMPLETE, taxApi.getCategory(REPORT_STATUS_TAX, REPORT_STATUS_TAX + ":notComplete").getKeyedReference().getKeyName());
            reportStatusNames.put(ReportStatus.STOPPED, taxApi.getCategory(REPORT_STATUS_TAX, REPORT_STATUS_TAX + ":stopped").getKeyedReference().getKeyName());
            reportStatusNames.put(ReportStatus.STOPPING, taxApi.getCategory(REPORT_STATUS_TAX, REPORT_STATUS_TAX + ":stopping").getKeyedReference().getKeyName());
        } catch (RepositoryException e) {
            throw new RuntimeWrappedException(e);
        }
        // These strings are built without a repository call, so they sit outside the try. They
        // must use the same suffixes as the lookups above, because the getters match stored values
        // against this map.
        reportStatusValues = new HashMap<ReportStatus, String>();
        reportStatusValues.put(ReportStatus.COMPLETE, REPORT_STATUS_TAX + ":complete");
        reportStatusValues.put(ReportStatus.NOT_COMPLETE, REPORT_STATUS_TAX + ":notComplete");
        reportStatusValues.put(ReportStatus.STOPPED, REPORT_STATUS_TAX + ":stopped");
        reportStatusValues.put(ReportStatus.STOPPING, REPORT_STATUS_TAX + ":stopping");

        try {
            reportResultCodeNames = new HashMap<ReportResultCode, String>();
            reportResultCodeNames.put(ReportResultCode.OK, taxApi.getCategory(REPORT_RESULT_CODES_TAX, REPORT_RESULT_CODES_TAX + ":ok").getKeyedReference().getKeyName());
            reportResultCodeNames.put(ReportResultCode.ERROR, taxApi.getCategory(REPORT_RESULT_CODES_TAX, REPORT_RESULT_CODES_TAX + ":error").getKeyedReference().getKeyName());
            reportResultCodeNames.put(ReportResultCode.UNDEFINED, taxApi.getCategory(REPORT_RESULT_CODES_TAX, REPORT_RESULT_CODES_TAX + ":undefined").getKeyedReference().getKeyName());
            reportResultCodeNames.put(ReportResultCode.REVIEW, taxApi.getCategory(REPORT_RESULT_CODES_TAX, REPORT_RESULT_CODES_TAX + ":review").getKeyedReference().getKeyName());
            reportResultCodeNames.put(ReportResultCode.NOT_APPLICABLE, taxApi.getCategory(REPORT_RESULT_CODES_TAX, REPORT_RESULT_CODES_TAX + ":notApplicable").getKeyedReference().getKeyName());
            // FINISHED_WITH_ERRORS and FINISHED_WITH_WARNINGS use the suffixes ":finishedError"
            // and ":finishedWarning", not the constant names.
            reportResultCodeNames.put(ReportResultCode.FINISHED_WITH_ERRORS, taxApi.getCategory(REPORT_RESULT_CODES_TAX, REPORT_RESULT_CODES_TAX + ":finishedError").getKeyedReference().getKeyName());
            reportResultCodeNames.put(ReportResultCode.FINISHED_WITH_WARNINGS, taxApi.getCategory(REPORT_RESULT_CODES_TAX, REPORT_RESULT_CODES_TAX + ":finishedWarning").getKeyedReference().getKeyName());
        } catch (RepositoryException e) {
            throw new RuntimeWrappedException(e);
        }
        reportResultCodeValues = new HashMap<ReportResultCode, String>();
        reportResultCodeValues.put(ReportResultCode.OK, REPORT_RESULT_CODES_TAX + ":ok");
        reportResultCodeValues.put(ReportResultCode.ERROR, REPORT_RESULT_CODES_TAX + ":error");
        reportResultCodeValues.put(ReportResultCode.UNDEFINED, REPORT_RESULT_CODES_TAX + ":undefined");
        reportResultCodeValues.put(ReportResultCode.REVIEW, REPORT_RESULT_CODES_TAX + ":review");
        reportResultCodeValues.put(ReportResultCode.NOT_APPLICABLE, REPORT_RESULT_CODES_TAX + ":notApplicable");
        reportResultCodeValues.put(ReportResultCode.FINISHED_WITH_ERRORS, REPORT_RESULT_CODES_TAX + ":finishedError");
        reportResultCodeValues.put(ReportResultCode.FINISHED_WITH_WARNINGS, REPORT_RESULT_CODES_TAX + ":finishedWarning");

        try {
            // Here both maps are created inside the try, and each constant's name and value are
            // filled side by side.
            reportCategoryNames = new HashMap<ReportCategory, String>();
            reportCategoryValues = new HashMap<ReportCategory, String>();
            reportCategoryNames.put(ReportCategory.UNDEFINED, taxApi.getCategory(REPORT_CATEGORIES_TAX, REPORT_CATEGORIES_TAX + ":undefined").getKeyedReference().getKeyName());
            reportCategoryValues.put(ReportCategory.UNDEFINED, REPORT_CATEGORIES_TAX + ":undefined");
            reportCategoryNames.put(ReportCategory.JOB, taxApi.getCategory(REPORT_CATEGORIES_TAX, REPORT_CATEGORIES_TAX + ":job").getKeyedReference().getKeyName());
            reportCategoryValues.put(ReportCategory.JOB, REPORT_CATEGORIES_TAX + ":job");
            reportCategoryNames.put(ReportCategory.REPORTING, taxApi.getCategory(REPORT_CATEGORIES_TAX, REPORT_CATEGORIES_TAX + ":reporting").getKeyedReference().getKeyName());
            reportCategoryValues.put(ReportCategory.REPORTING, REPORT_CATEGORIES_TAX + ":reporting");
            reportCategoryNames.put(ReportCategory.CHANGEMANAGEMENT, taxApi.getCategory(REPORT_CATEGORIES_TAX, REPORT_CATEGORIES_TAX + ":changeManagement").getKeyedReference().getKeyName());
            reportCategoryValues.put(ReportCategory.CHANGEMANAGEMENT, REPORT_CATEGORIES_TAX + ":changeManagement");
            reportCategoryNames.put(ReportCategory.COMPLIANCE, taxApi.getCategory(REPORT_CATEGORIES_TAX, REPORT_CATEGORIES_TAX + ":compliance").getKeyedReference().getKeyName());
            reportCategoryValues.put(ReportCategory.COMPLIANCE, REPORT_CATEGORIES_TAX + ":compliance");
            reportCategoryNames.put(ReportCategory.IMPACT_MANAGEMENT, taxApi.getCategory(REPORT_CATEGORIES_TAX, REPORT_CATEGORIES_TAX + ":impactManagement").getKeyedReference().getKeyName());
            reportCategoryValues.put(ReportCategory.IMPACT_MANAGEMENT, REPORT_CATEGORIES_TAX + ":impactManagement");
            reportCategoryNames.put(ReportCategory.BULK_OPERATION, taxApi.getCategory(REPORT_CATEGORIES_TAX, REPORT_CATEGORIES_TAX + ":bulkOperation").getKeyedReference().getKeyName());
            reportCategoryValues.put(ReportCategory.BULK_OPERATION, REPORT_CATEGORIES_TAX + ":bulkOperation");
            reportCategoryNames.put(ReportCategory.SERVICE_DISCOVERY, taxApi.getCategory(REPORT_CATEGORIES_TAX, REPORT_CATEGORIES_TAX + ":serviceDiscovery").getKeyedReference().getKeyName());
            reportCategoryValues.put(ReportCategory.SERVICE_DISCOVERY, REPORT_CATEGORIES_TAX + ":serviceDiscovery");
            reportCategoryNames.put(ReportCategory.PUBLISHING, taxApi.getCategory(REPORT_CATEGORIES_TAX, REPORT_CATEGORIES_TAX + ":publishing").getKeyedReference().getKeyName());
            reportCategoryValues.put(ReportCategory.PUBLISHING, REPORT_CATEGORIES_TAX + ":publishing");
            reportCategoryNames.put(ReportCategory.PUBLISHING_ROLLBACK, taxApi.getCategory(REPORT_CATEGORIES_TAX, REPORT_CATEGORIES_TAX + ":publishingRollback").getKeyedReference().getKeyName());
            reportCategoryValues.put(ReportCategory.PUBLISHING_ROLLBACK, REPORT_CATEGORIES_TAX + ":publishingRollback");
        } catch (RepositoryException e) {
            throw new RuntimeWrappedException(e);
        }

        try {
            reportAssociatedApplicationNames = new HashMap<ReportAssociatedApplication, String>();
            reportAssociatedApplicationNames.put(ReportAssociatedApplication.REPOSITORY, taxApi.getCategory(ASSOCIATED_APPLICATION_TAX, ASSOCIATED_APPLICATION_TAX + ":repository").getKeyedReference().getKeyName());
            reportAssociatedApplicationNames.put(ReportAssociatedApplication.POLICY_MANAGER, taxApi.getCategory(ASSOCIATED_APPLICATION_TAX, ASSOCIATED_APPLICATION_TAX + ":policyManager").getKeyedReference().getKeyName());
            reportAssociatedApplicationNames.put(ReportAssociatedApplication.OTHER, taxApi.getCategory(ASSOCIATED_APPLICATION_TAX, ASSOCIATED_APPLICATION_TAX + ":other").getKeyedReference().getKeyName());
            // The display name for SERVICE_CATALOG comes from the ":contractManager" category,
            // matching the value map below.
            reportAssociatedApplicationNames.put(ReportAssociatedApplication.SERVICE_CATALOG, taxApi.getCategory(ASSOCIATED_APPLICATION_TAX, ASSOCIATED_APPLICATION_TAX + ":contractManager").getKeyedReference().getKeyName());
            reportAssociatedApplicationNames.put(ReportAssociatedApplication.POLICY_ENFORCER, taxApi.getCategory(ASSOCIATED_APPLICATION_TAX, ASSOCIATED_APPLICATION_TAX + ":policyEnforcer").getKeyedReference().getKeyName());
        } catch (RepositoryException e) {
            throw new RuntimeWrappedException(e);
        }
        reportAssociatedApplicationValues = new HashMap<ReportAssociatedApplication, String>();
        reportAssociatedApplicationValues.put(ReportAssociatedApplication.REPOSITORY, ASSOCIATED_APPLICATION_TAX + ":repository");
        reportAssociatedApplicationValues.put(ReportAssociatedApplication.POLICY_MANAGER, ASSOCIATED_APPLICATION_TAX + ":policyManager");
        reportAssociatedApplicationValues.put(ReportAssociatedApplication.OTHER, ASSOCIATED_APPLICATION_TAX + ":other");
        reportAssociatedApplicationValues.put(ReportAssociatedApplication.SERVICE_CATALOG, ASSOCIATED_APPLICATION_TAX + ":contractManager");
        reportAssociatedApplicationValues.put(ReportAssociatedApplication.POLICY_ENFORCER, ASSOCIATED_APPLICATION_TAX + ":policyEnforcer");
    }

    /**
     * Builds a Category from the taxonomy key, the display name and the value, and sets it on the
     * artifact object only; nothing is written to the repository here. When either lookup gives
     * null, as for UNDEFINED or a null status (HashMap.get(null) returns null), the artifact is
     * left unchanged.
     */
    public static void setReportStatus(ReportArtifact report, ReportStatus status) {
        String name = reportStatusNames.get(status);
        String value = reportStatusValues.get(status);
        if (name != null && value != null) {
            Category cat = new Category(REPORT_STATUS_TAX, name, value);
            report.setReportStatus(cat);
        }
    }

    /**
     * Scans the value map for an entry equal to the stored category's value, e.g. a value of
     * REPORT_STATUS_TAX + ":stopped" yields STOPPED. A missing category or an unknown value yields
     * UNDEFINED. The display name stored on the artifact plays no part.
     */
    public static ReportStatus getReportStatus(ReportArtifact report) {
        Category cat = report.getReportStatus();
        if (cat != null) {
            for (Map.Entry<ReportStatus, String> status : reportStatusValues.entrySet()) {
                if (status.getValue().equals(cat.getVal())) {
                    return status.getKey();
                }
            }
        }

        return ReportStatus.UNDEFINED;
    }


    /**
     * Every ReportResultCode constant is mapped, so any non-null code replaces the artifact's
     * result-code category.
     */
    public static void setReportResultCode(ReportArtifact report, ReportResultCode status) {
        String name = reportResultCodeNames.get(status);
        String value = reportResultCodeValues.get(status);
        if (name != null && value != null) {
            Category cat = new Category(REPORT_RESULT_CODES_TAX, name, value);
            report.setReportResultCode(cat);
        }
    }

    /**
     * The fallback UNDEFINED is also a real mapped value, so a missing category and an explicit
     * ":undefined" value read back the same.
     */
    public static ReportResultCode getReportResultCode(ReportArtifact report) {
        Category cat = report.getReportResultCode();
        if (cat != null) {
            for (Map.Entry<ReportResultCode, String> status : reportResultCodeValues.entrySet()) {
                if (status.getValue().equals(cat.getVal())) {
                    return status.getKey();
                }
            }
        }
        return ReportResultCode.UNDEFINED;
    }


    /**
     * Works like setReportStatus against the report-categories taxonomy; a null category is the
     * only input that leaves the artifact untouched.
     */
    public static void setReportCategory(ReportArtifact report, ReportCategory status) {
        String name = reportCategoryNames.get(status);
        String value = reportCategoryValues.get(status);
        if (name != null && value != null) {
            Category cat = new Category(REPORT_CATEGORIES_TAX, name, value);
            report.setReportCategory(cat);
        }
    }


    /**
     * A category that is absent, or whose value has no entry in reportCategoryValues, reads back
     * as UNDEFINED, the same as a stored ":undefined".
     */
    public static ReportCategory getReportCategory(ReportArtifact report) {
        Category cat = report.getReportCategory();
        if (cat != null) {
            for (Map.Entry<ReportCategory, String> status : reportCategoryValues.entrySet()) {
                if (status.getValue().equals(cat.getVal())) {
                    return status.getKey();
                }
            }
        }
        return ReportCategory.UNDEFINED;
    }


    /**
     * Writes through setAssociatedApplication, the property whose label was read as
     * "associatedApplication" at class load.
     */
    public static void setReportAssociatedApplication(ReportArtifact report, ReportAssociatedApplication status) {
        String name = reportAssociatedApplicationNames.get(status);
        String value = reportAssociatedApplicationValues.get(status);
        if (name != null && value != null) {
            Category cat = new Category(ASSOCIATED_APPLICATION_TAX, name, value);
            report.setAssociatedApplication(cat);
        }
    }


    /**
     * Falls back to OTHER, not to an undefined value, so a missing or unknown associated
     * application is indistinguishable from an explicit ":other".
     */
    public static ReportAssociatedApplication getReportAssociatedApplication(ReportArtifact report) {
        Category cat = report.getAssociatedApplication();
        if (cat != null) {
            for (Map.Entry<ReportAssociatedApplication, String> status : reportAssociatedApplicationValues.entrySet()) {
                if (status.getValue().equals(cat.getVal())) {
                    return status.getKey();
                }
            }
        }
        return ReportAssociatedApplication.OTHER;
    }


    /**
     * A count of 3 allows three retries after the first failure, so up to four attempts in total.
     */
    public static void closeReportArtifact(Uuid report,  RepositoryService repository) throws com.hp.systinet.repository.exceptions.RepositoryException {
        closeReportArtifactImpl(report, repository, 3);
    }


    /**
     * Each attempt fetches the artifact again before setting closed, so a retry works on the
     * repository's current copy rather than on the one that failed to update. Only the
     * repository's RepositoryException triggers a retry; other exceptions propagate at once.
     * Recursion depth is bounded by count.
     */
    private static void closeReportArtifactImpl(Uuid report,  RepositoryService repository, int count) throws com.hp.systinet.repository.exceptions.RepositoryException {
        try {
            ReportArtifact artifact = (ReportArtifact) repository.getArtifact(report);
            artifact.setClosed(Boolean.TRUE);
            repository.updateArtifact(artifact);
        } catch (com.hp.systinet.repository.exceptions.RepositoryException e) {
            if (count > 0) {
                // Trace from 3: failures step count to 2, 1 and 0. A fourth failure finds count at
                // 0 and rethrows.
                count--;
                closeReportArtifactImpl(report, repository, count);
            } else {
                // Only the last failure is thrown; exceptions from earlier attempts are discarded.
                throw e;
            }
        }
    }

}
