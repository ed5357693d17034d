package com.talbero.framework.presentation.ui;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.presentation.command.IBaseCommand;
import com.talbero.framework.presentation.util.UserAction;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host application's registered-command lookup: user action name to the id of a
 * command bean (a new command a use when the bean is a prototype).
 */
public class RegisteredCommandFetcher implements IRegisteredCommandFetcher {

    private Map<String, String> _commandBeanIds = new HashMap<>();

    public void setCommandBeanIds(Map<String, String> inCommandBeanIds) {
        _commandBeanIds = inCommandBeanIds;
    }

    public IBaseCommand fetchRegisteredCommand(UserAction inUserAction) {
        String beanId = inUserAction == null ? null : _commandBeanIds.get(inUserAction.getName());
        return beanId == null ? null : (IBaseCommand) Roastery.getBean(beanId);
    }
}
