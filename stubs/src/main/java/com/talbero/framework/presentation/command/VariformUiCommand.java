package com.talbero.framework.presentation.command;

import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.view.OpenViews;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host application's command that opens a variform on the selected entities (none:
 * a new entity) with its attributes (destination, master reference, ...).
 */
public class VariformUiCommand extends AbstractBaseCommand {

    public static final String DESTINATION = "destination";

    private final String _variformId;

    public VariformUiCommand(String inVariformId) {
        _variformId = inVariformId;
    }

    /**
     * The stand-in opens every form alike, whatever the flag.
     */
    public VariformUiCommand(String inVariformId, boolean inFlag) {
        this(inVariformId);
    }

    public String getVariformId() {
        return _variformId;
    }

    public void setDestination(DestinationEnum inDestination) {
        setAttribute(DESTINATION, inDestination);
    }

    /**
     * Opens the form; answers its controller or table manager (null when it chose not to show).
     */
    @SuppressWarnings("unchecked")
    public Object execute(Map<String, Object> inArguments) {
        Map<String, Object> attributes = new HashMap<>(getAttributes());
        if (inArguments != null && inArguments != getAttributes()) {
            attributes.putAll(inArguments);
        }
        Object source = attributes.get(SOURCE);
        List<Serializable> keys = source instanceof List ? (List<Serializable>) source : getSource();
        Form form = FrameworkPresentationUtils.findForm(_variformId);
        String entityName = (String) attributes.get(ENTITY_NAME);
        if (entityName == null && form.getEntityId() != null) {
            entityName = form.getEntityId().getEntityName();
        }
        return OpenViews.open(form, entityName, keys.toArray(new Serializable[0]), attributes);
    }
}
