package app.data.model.agent;

import com.evvilio.network.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * One agent number (the dealer a goods item belongs to), as chosen for an inventory run.
 */
public class AgentNoItem {
    public String agentNo;

    public String getAgentNo() {
        return agentNo;
    }

    /**
     * Stores a list of agent numbers in one text column as a JSON array.
     */
    public static class AgentNoListConverter implements PropertyConverter<List<AgentNoItem>, String> {

        @Override
        public List<AgentNoItem> convertToEntityProperty(String databaseValue) {
            return (List<AgentNoItem>) JsonUtil.parseJStr2Object(new TypeToken<ArrayList<AgentNoItem>>(){}.getType(), databaseValue);
        }

        @Override
        public String convertToDatabaseValue(List<AgentNoItem> entityProperty) {
            return JsonUtil.parseObject2Str(entityProperty);
        }
    }
}
