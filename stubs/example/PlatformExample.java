// Example that plays the platform's server (the host): it takes the project's beans from BeanFactoryHelper and,
// as the user alice of the stand-in directory, stores a service and its provider in one transaction.
package example;

import com.hp.systinet.platform.notification.NotificationHelper;
import com.hp.systinet.platform.transaction.Transaction;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.security.adapter.common.SecurityAdapterChain;
import com.hp.systinet.security.auth.SecurityContext;
import com.hp.systinet.security.auth.SecurityContextImpl;
import com.hp.systinet.spring.BeanFactoryHelper;

import java.util.Arrays;

public class PlatformExample {

    public static void main(String[] args) throws Exception {
        RepositoryService repository = BeanFactoryHelper.getBean(RepositoryService.class);
        NotificationHelper notificationHelper = BeanFactoryHelper.getBean(NotificationHelper.class);
        SecurityAdapterChain impersonate = (SecurityAdapterChain) BeanFactoryHelper.getBean("security.impersonate");
        SecurityContext alice = impersonate.adapt(new SecurityContextImpl("alice"), null);

        SecurityContext.doAs(alice, () -> {
            ArtifactBase person = repository.newArtifact("personArtifact");
            person.set_uuid(new Uuid());
            person.setProperty("loginName", "bob");
            person.setProperty("email", Arrays.asList("bob@work.example.com"));
            ArtifactBase service = repository.newArtifact("businessServiceArtifact");
            service.set_uuid(new Uuid());
            service.setProperty("name", "Weather forecast");
            service.setDescription("<p>Forecasts in <b>bold</b><script>steal()</script></p>");

            Transaction transaction = new Transaction();
            transaction.add(new Transaction.CreateArtifact(service, null));
            transaction.add(new Transaction.CreateArtifact(person, null));
            transaction.add(new Transaction.AddRelation(service, person.get_uuid(), "providedBy"));
            transaction.commit();

            ArtifactBase stored = repository.getArtifact(service.get_uuid());
            System.out.println("Stored description: " + stored.getDescription().replaceAll("\\s+", " "));
            System.out.println("Participants: " + notificationHelper.getParticipantAddresses(stored));
            System.out.println("Owners: " + notificationHelper.findOwnerAddresses(stored));
            System.out.println("URL: " + notificationHelper.getUrlForArtifact(stored.get_uuid()));
            return null;
        });
    }
}
